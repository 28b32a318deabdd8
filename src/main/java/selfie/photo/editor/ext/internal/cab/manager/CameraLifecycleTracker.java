/*
 * Declares an abstract contract for subclasses that report a Location and can be started and
 * stopped.
 */
package selfie.photo.editor.ext.internal.cab.manager;

import android.location.Location;

public abstract class CameraLifecycleTracker {

    //Abstract Methods
    public abstract Location getLocation();

    public abstract void start();

    public abstract void stop();

}
