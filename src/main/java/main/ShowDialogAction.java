/*
 * Shows a platform alert with the stored title and message when run.
 */
package main;

import main.GameMidlet;

final class ShowDialogAction implements Action {

    private final String title;
    private final String message;

    ShowDialogAction(HandlerRegistry registry, String title, String message) {
        this.title = title;
        this.message = message;
    }

    public final void run() {
        GameMidlet.showAlert(title, new StringBuffer().append(message).toString());
    }
}
