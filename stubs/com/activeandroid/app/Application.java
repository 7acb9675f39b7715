// Stand-in for the ActiveAndroid ORM (not served): the application base class. The app's own
// onCreate calls ActiveAndroid.initialize.
package com.activeandroid.app;

public class Application extends android.app.Application {
}
