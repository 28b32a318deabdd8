/*
 * Shows the sticker files stored in the app's sticker folder as a four-column grid and keeps the
 * grid in step with new downloads. onCreateView builds the adapter around the shared stickers list
 * and then fills that list from disk. loadDownloadedStickers rebuilds the list in place and
 * notifies the adapter. While the fragment is started it is registered on the default EventBus, so
 * each StickerDownloadedEvent runs the same reload on the main thread.
 */
package selfie.photo.editor.assetsstore.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import selfie.photo.editor.R;
import selfie.photo.editor.assetsstore.list.DownloadedStickerAdapter;
import selfie.photo.editor.assetsstore.model.AssetLabel;
import selfie.photo.editor.assetsstore.model.AssetPaths;
import selfie.photo.editor.exception.ErrorReporter;
import selfie.photo.editor.ext.internal.cmp.animation.AppUtils;
import selfie.photo.editor.other.StickerDownloadedEvent;

/**
 * Grid of sticker files already saved in the local sticker folder. It is reloaded from disk
 * whenever a StickerDownloadedEvent arrives.
 */
public class DownloadedStickerFragment extends Fragment {

    /**
     * Created in onCreateView; loadDownloadedStickers calls notifyDataSetChanged on it, so a load
     * must not run before the adapter exists.
     */
    private  DownloadedStickerAdapter adapter;
    /**
     * This list instance is handed to the adapter, which is why the reload clears and refills it
     * rather than assigning a new list.
     */
    private ArrayList<AssetLabel> stickers = new ArrayList<>();
                    /**
                     * Rebuilds stickers from the folder listing, one AssetLabel per file: the file
                     * name goes to onLabelSelected and the full path to setLabel. Exceptions, for
                     * example from a missing folder where listFiles returns null, go to
                     * ErrorReporter.describe instead of being thrown.
                     */
                    private void loadDownloadedStickers() {
                        try {
                            stickers.clear();
                            File folder = new File(AssetPaths.getStickerPath(getContext()));
                            File[] listOfFiles = folder.listFiles();
                            // Entries are ordered by last-modified time before they are added, so
                            // grid order follows this sort rather than the file system's listing
                            // order.
                            AppUtils.sortByLastModified(listOfFiles);
                            for (int i = 0; i < listOfFiles.length; i++) {
                                String name = listOfFiles[i].getName();
                                String path = new File(listOfFiles[i].getPath()).getPath();
                                AssetLabel item = new AssetLabel();
                                item.onLabelSelected(name);
                                item.setLabel(path);
                                stickers.add(item);
                            }
                            adapter.notifyDataSetChanged();
                        } catch (Exception e) {
                            ErrorReporter.describe(e);
                        }
                    }


                    @Override
                    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                             Bundle savedInstanceState) {
                        View view = inflater.inflate(R.layout.sticker_downloaded, container, false);
                        RecyclerView recyclerView=view.findViewById(R.id.downloaded_sticker_recycler);
                        adapter =new DownloadedStickerAdapter(getContext(),stickers);

                        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 4));
                        recyclerView.setItemAnimator(new DefaultItemAnimator());
                        recyclerView.setAdapter(adapter);

                        // Initial fill; after this, refreshes come only from onMessageEvent.
                        loadDownloadedStickers();
                        return view;
                    }
                    /**
                     * Main-thread delivery lets the reload call notifyDataSetChanged directly,
                     * which RecyclerView requires on the UI thread.
                     */
                    @Subscribe(threadMode = ThreadMode.MAIN)
                    public void onMessageEvent(StickerDownloadedEvent event) {
                        loadDownloadedStickers();
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        // Paired with unregister in onStop, so events posted while the fragment is
                        // stopped are not received and do not reload the list.
                        EventBus.getDefault().register(this);
                    }

                    @Override
                    public void onStop() {
                        super.onStop();
                        EventBus.getDefault().unregister(this);
                    }
                }
