/*
 * Sweep step that, on each hasMore call, appends two actions to the owner's command list: a
 * register action built from a fresh CacheStore snapshot, then an unregister action. It always
 * reports more work.
 */
package app.table;

final class RegisterActionsCommand implements EvictionSweep {
    private final CacheStore owner;

    private RegisterActionsCommand(CacheStore owner) {
        this.owner = owner;
    }

    public boolean hasMore() {
        owner.commands.add(new RegisterAction(owner, CacheStore.snapshot(owner)));
        owner.commands.add(new UnregisterAction(owner));
        return true;
    }

    /*
    * Access constructor; the marker argument is unused.
    */
    @SuppressWarnings("UnusedParameters")
  RegisterActionsCommand(CacheStore owner, ActionMarker m) {
        this(owner);
    }
}
