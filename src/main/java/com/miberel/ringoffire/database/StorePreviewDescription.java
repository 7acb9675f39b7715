/*
 * Declares an ActiveAndroid model with no columns and no @Table annotation.
 */
package com.miberel.ringoffire.database;

import com.activeandroid.Model;

public class StorePreviewDescription extends Model {

}
