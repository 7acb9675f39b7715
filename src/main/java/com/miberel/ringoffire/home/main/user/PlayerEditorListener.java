/*
 * Single-method callback interface; implementers react when editPlayerFinished is invoked.
 */
package com.miberel.ringoffire.home.main.user;

public interface PlayerEditorListener {

    void editPlayerFinished();

}
