/*
 * A boolean fixed at creation decides whether dispatch calls onFirst on the listener it is given;
 * listeners override only the hook they need.
 */
package com.fenterex.manfen.action;

/**
 * Runs a listener's action only when the mode it was made for is true.
 */
public final class ActionSwitch {

    private final boolean mode;

    private ActionSwitch(boolean mode) {
        this.mode = mode;
    }

    public static ActionSwitch forMode(boolean mode) {
        return new ActionSwitch(mode);
    }

    /**
     * The listener is dereferenced only when mode is true, so with mode false nothing about it is
     * touched.
     */
    public void dispatch(EmptyActionListener listener) {
        if (mode) {
            listener.onFirst();
        }
    }

    /**
     * Does nothing until onFirst is overridden.
     */
    public static class EmptyActionListener {
        public void onFirst() {
        }
    }
}
