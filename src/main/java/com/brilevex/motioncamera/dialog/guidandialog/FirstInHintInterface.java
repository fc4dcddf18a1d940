/*
 * Callback a hint dialog uses to ask its host for the next hint.
 */
package com.brilevex.motioncamera.dialog.guidandialog;

public interface FirstInHintInterface {
    void showNext(int flag);
}
