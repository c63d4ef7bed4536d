package app.table;

/**
 * Three mutable coordinates that start at zero and are read and written directly.
 */
final class Vec3 {
    double x;
    double y;
    double z;

    private Vec3() {
    }

    /*
    * Access constructor; the marker argument is unused.
    */
    @SuppressWarnings("UnusedParameters")
  Vec3(CtorMarker marker) {
        this();
    }
}
