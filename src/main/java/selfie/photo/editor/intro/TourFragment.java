/*
 * A single tour page that inflates whichever layout resource id it was created with. newInstance
 * stores the id in the fragment arguments, which the framework keeps when the fragment is
 * recreated, and onCreateView reads it back.
 */
package selfie.photo.editor.intro;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

public class TourFragment extends Fragment {
    public static TourFragment newInstance(int layoutid) {
        TourFragment f = new TourFragment();
        Bundle args = new Bundle();
        args.putInt("layoutid", layoutid);
        f.setArguments(args);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        ViewGroup rootView = (ViewGroup)inflater.inflate(getArguments().getInt("layoutid", -1), container, false);
        return rootView;
    }

}
