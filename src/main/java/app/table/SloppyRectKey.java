/*
 * A rendering hint key whose accepted values are null or HintValue instances.
 */
package app.table;

import java.awt.RenderingHints;

final class SloppyRectKey extends RenderingHints.Key
{
    private static final long sloppyKeyId = KeyDecoder.of(-1007071754204971998L, -1478697248199217089L, null).advance(19870557994545L);
    
    /**
     * RenderingHints.Key allows one live instance per subclass and integer key, so constructing a
     * second SloppyRectKey with 0 while the first is still reachable throws
     * IllegalArgumentException.
     */
    SloppyRectKey() {
        super(0);
    }

    @Override
    public boolean isCompatibleValue(final Object val) {
        return val == null || val instanceof HintValue;
    }

    @Override
    public String toString() {
        final long key = SloppyRectKey.sloppyKeyId ^ 0x4A2700347FA9L;
        return "Sloppy rect painting enable key";
    }
}
