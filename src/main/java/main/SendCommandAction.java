/*
 * Enters a screen by command code and level with a fresh random int, then refreshes the app.
 */
package main;

import main.GameApp;

final class SendCommandAction implements Action {

    private final int code;
    private final byte level;

    SendCommandAction(HandlerRegistry registry, int code, byte level) {
        this.code = code;
        this.level = level;
    }

    public final void run() {
        ScreenManager.getInstance().enter(code, level, MathUtil.random.nextInt());
        GameApp.refresh();
    }
}
