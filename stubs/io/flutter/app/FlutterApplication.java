// Stand-in for Flutter's FlutterApplication (io.flutter.app), which is not served: the base of an
// application that hosts Flutter. The real one loads the engine's native code at start; the stand-in
// engine is plain Java and needs no loading, so this is an ordinary Application.
package io.flutter.app;

import android.app.Application;

public class FlutterApplication extends Application {
}
