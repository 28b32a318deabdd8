// Stands in for Material Dialogs 0.9.x's DialogAction (com.afollestad:material-dialogs), whose
// support-library dependencies are not served here.
package com.afollestad.materialdialogs;

public enum DialogAction {
    POSITIVE,
    NEUTRAL,
    NEGATIVE
}
