/*
 * Main editing screen: it wires the toolbar save and cancel buttons, the tool fragments managed by
 * the FragmentRouter state and the rendering surface, and reacts to events on the activity bus and
 * on the default EventBus. Saving runs in the background through saveImageAsync, which renders the
 * surface to a bitmap, writes it to the gallery or to a temp file and copies EXIF tags. Back on
 * the UI thread it then shows the save dialog or finishes. Share mode, switched on by a sticky
 * EditRequestEvent, skips the quality dialog and hands the file on as a sticky FileHolder. Leaving
 * goes through confirmExit and finishEditing, which may delete the source file and return to
 * MainActivity.
 */
package selfie.photo.editor.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import bolts.Continuation;
import bolts.Task;

import com.afollestad.materialdialogs.color.ColorChooserDialog;
import com.mikepenz.community_material_typeface_library.CommunityMaterial;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.Callable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import selfie.photo.editor.R;
import selfie.photo.editor.eventbus.AcceptClickedEvent;
import selfie.photo.editor.eventbus.CancelClickedEvent;
import selfie.photo.editor.eventbus.CloseClickedEvent;
import selfie.photo.editor.eventbus.MenuStateChangeEvent;
import selfie.photo.editor.eventbus.MenuStateLeaveEvent;
import selfie.photo.editor.eventbus.SaveClickedEvent;
import selfie.photo.editor.eventbus.ToolMenuLeaveEvent;
import selfie.photo.editor.exception.ErrorReporter;
import selfie.photo.editor.exception.PESException;
import selfie.photo.editor.ext.internal.cab.manager.CameraManager;
import selfie.photo.editor.ext.internal.cmp.animation.AppUtils;
import selfie.photo.editor.ext.internal.cmp.animation.ExifHelper;
import selfie.photo.editor.ext.internal.cmp.animation.ThreadPool;
import selfie.photo.editor.ext.internal.cmp.componentview.BaseSurfaceView;
import selfie.photo.editor.ext.internal.cmp.componentview.detail.ColorPickerLauncher;
import selfie.photo.editor.ext.internal.cmp.componentview.detail.ComponentDialog;
import selfie.photo.editor.ext.internal.cmp.componentview.detail.SaveFragment;
import selfie.photo.editor.ext.internal.cmp.effect.CanvasController;
import selfie.photo.editor.ext.internal.cmp.effect.ComponentProvider;
import selfie.photo.editor.ext.internal.cmp.effect.EditorImageState;
import selfie.photo.editor.ext.internal.cmp.effect.FragmentRouter;
import selfie.photo.editor.ext.internal.cmp.model.EditorTool;
import selfie.photo.editor.eventbus.ComponentHolder;
import selfie.photo.editor.ext.internal.cmp.model.base.HistoryTool;
import selfie.photo.editor.ext.internal.cmp.option.ExportQuality;
import selfie.photo.editor.helper.ResourceHelper;
import selfie.photo.editor.icon.IconFactory;
import selfie.photo.editor.geometry2.RecyclableRectF;
import selfie.photo.editor.other.ExportQualityPicker;
import selfie.photo.editor.other.FileHolder;
import selfie.photo.editor.other.FinishEditorEvent;
import selfie.photo.editor.other.ImageSavedEvent;
import selfie.photo.editor.other.IndexHolder;
import selfie.photo.editor.other.LabelHolder;
import selfie.photo.editor.other.NamedRequest;
import selfie.photo.editor.other.ProgressDialogController;
import selfie.photo.editor.other.SaveCompletedEvent;
import selfie.photo.editor.other.EditRequestEvent;
import selfie.photo.editor.other.VisibilityState;
import selfie.photo.editor.proapp.NativeAdLoader;
import selfie.photo.editor.security.LicenseChecker;
import selfie.photo.editor.security.guard.CrashGuard;

public class PESEditActivity extends BaseEditorActivity implements ColorChooserDialog.ColorCallback, ComponentDialog.TextEditListener, ComponentDialog.TextEditDismissListener {
    /**
     * The save dialog is shown under this tag, and onCreate uses it to find a dialog that the
     * fragment manager restored.
     */
    public String fragmentTag = "PESEditActivity";
    /**
     * The FragmentRouter state taken from the StateHandler; it reports the current tool and pushes
     * and pops tools.
     */
    private FragmentRouter presenter;
    private ViewGroup rootView;
    public BaseSurfaceView editorSurface;
    private ComponentDialog dialogFragment;
    /**
     * Both handlers are created in onCreate, registered on the activity bus in onStart and
     * unregistered in onStop.
     */
    private ProgressDialogController progressEventHandler;
    private ExportQualityPicker saveHandler;
    private ImageView saveItemIcon;
    private ImageView cancelItemIcon;
    public NativeAdLoader proAppManager;
    private View cancelItemButton;
    private View saveItemButton;
    private View glProgressBar;
    private TextView textureCountView;
    /**
     * Set by EditRequestEvent. In share mode saving goes to a temp file at SHARE quality, with no
     * quality dialog and no media scan.
     */
    public boolean isShareMode = false;
    /**
     * One-shot target of onColorSelection, cleared after it is called once.
     */
    public ColorPickerLauncher.ColorChangeListener colorCallback;
    /**
     * Set by a successful save so that finishEditing starts MainActivity; onCloseClicked resets it
     * before asking to exit.
     */
    public boolean returnToMain = false;

    /**
     * Runs on a background thread. It posts progress at 0, 75 and 100 percent, renders and writes
     * the image, and returns the millisecond timestamp passed to saveBitmapToGallery, which later
     * becomes the IMAGE_ID of the save dialog. It throws when the image state is broken or
     * rendering gives null.
     */
    private long saveImage(ExportQuality quality) throws IOException, InterruptedException, PESException {
        String path = null;
        this.getEventBus().post(new ProgressDialogController.ProgressDialogOpen(R.string.please_wait, 0));
        EditorImageState imageState = this.getStateHandler2().getState(EditorImageState.class);
        if(imageState.isBroken()) {
            throw PESException.createWithFlag(ResourceHelper.getString(R.string.unable_to_load_image_file), false);
        } else {
            Bitmap original = null;

            // On OutOfMemoryError retry with up to two lower qualities
            try {
                original = this.editorSurface.renderBitmap(quality);
            } catch (OutOfMemoryError error) {
                // Example: if quality.fallback() yields a lower quality and that render also runs
                // out of memory, the fallback of that one is tried. When any step has no fallback,
                // the first OutOfMemoryError is rethrown, not the retry's. An error from the third
                // render propagates as it is.
                ExportQuality fallbackQuality = quality.fallback();
                if(fallbackQuality == null) {
                    throw error;
                }

                try {
                    original = this.editorSurface.renderBitmap(fallbackQuality);
                } catch (OutOfMemoryError retryError) {
                    fallbackQuality = fallbackQuality.fallback();
                    if(fallbackQuality == null) {
                        throw error;
                    }

                    original = this.editorSurface.renderBitmap(fallbackQuality);
                }
            }

            if(original == null) {
                throw PESException.createProcessError("Bitmap found null");
            } else {
                this.getEventBus().post(new ProgressDialogController.ProgressMessageUpdate(R.string.saving_image, 75));
                long miliSeconds = AppUtils.getCurrentTimeMillis();
                File file;
                if(this.isShareMode) {
                    file = AppUtils.saveBitmapToTemp(original);
                } else {
                    // Gallery saves pass the timestamp and the PNG/GIF flag of the source, while
                    // share saves only take the bitmap.
                    file = AppUtils.saveBitmapToGallery("cv_", original, miliSeconds, imageState.isPngOrGif());
                }

                path = file.getPath();

                // EXIF tags are copied from the source only for non PNG/GIF images, using the same
                // flag that chose the gallery format.
                if(!imageState.isPngOrGif()) {
                    ExifHelper.copyTags(imageState.getSourcePath(), path);
                }

                // The bitmap is recycled once written, so it must not be used after this point.
                original.recycle();
                this.getEventBus().post(new ProgressDialogController.ProgressMessageUpdate(R.string.saved_successfully, 100));
                // Marking the image saved lets the cancel and close handlers finish without the
                // exit warning.
                imageState.setFinalSaved(true);
                if(!this.isShareMode) {
                    AppUtils.scanMediaFile(path);
                }

                LicenseChecker.verify();
                if(this.isShareMode) {
                    // Posted sticky on the default bus rather than this activity's bus, so a
                    // subscriber that registers later still receives the shared file.
                    EventBus.getDefault().postSticky(new FileHolder(file));
                }

                this.returnToMain = true;
                Thread.sleep(500L);
                return miliSeconds;
            }
        }
    }

    private void initViews() {
        this.editorSurface = (BaseSurfaceView)this.findView(R.id.editorImageView);
    }

    /**
     * Deletes the source if the state asks for it, clears the temp directory, starts MainActivity
     * after a save, and then finishes after the delay in finishWithDelay. No confirmation is asked
     * here.
     */
    private void finishEditing() {
        if(this.getStateHandler2().getPersistentState(EditorImageState.class).isDeleteSource()) {
            this.deleteSourceFile(this.getStateHandler2().getPersistentState(EditorImageState.class).getSourcePath());
        }

        AppUtils.clearTempDirectory();
        if(this.returnToMain) {
            Intent intent = new Intent(this, MainActivity.class);
            intent.addFlags(335544320);
            this.startActivity(intent);
        }

        this.finishWithDelay();
    }

    /**
     * Finishes at once when nothing can be undone and the source is not marked for deletion;
     * otherwise it asks first. deleteSourceFile checks existence, so the second delete inside
     * finishEditing does nothing.
     */
    public void confirmExit() {
        if(!this.getStateHandler2().getPersistentState(EditorImageState.class).isDeleteSource() && !this.getStateHandler2().isUndoable()) {
            this.finishEditing();
        } else {
            MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
            builder.content(R.string.exit_warning);
            builder.positiveText(R.string.exit);
            builder.onPositive(new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(MaterialDialog dialog, DialogAction which) {
                    if(PESEditActivity.this.getStateHandler2().getPersistentState(EditorImageState.class).isDeleteSource()) {
                        PESEditActivity.this.deleteSourceFile(PESEditActivity.this.getStateHandler2().getPersistentState(EditorImageState.class).getSourcePath());
                    }

                    PESEditActivity.this.finishEditing();
                }
            });
            builder.negativeText(R.string.cancel);
            builder.onNegative(new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(MaterialDialog dialog, DialogAction which) {
                    dialog.dismiss();
                }
            });
            builder.show();
        }
    }

    /**
     * Posts FinishEditorEvent first. finish then runs on the UI thread after a 250 ms background
     * sleep, which gives subscribers that window before the activity closes.
     */
    public void finishWithDelay() {
        this.getEventBus().post(new FinishEditorEvent());
        Task.callInBackground(new Callable<Object>() {
            public Object call() throws InterruptedException {
                Thread.sleep(250L);
                return null;
            }
        }).continueWith(new Continuation<Object, Object>() {
            public Object then(Task<Object> task) {
                PESEditActivity.this.finish();
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    /**
     * Looks the toolbar buttons up into local variables; onCreate stores the same views in the
     * fields that updateToolbarVisibility uses.
     */
    public void setupButtons() {
        View saveItemButton = this.findViewById(R.id.save_item_button);
        View cancelItemButton = this.findViewById(R.id.cancel_item_button);
        this.saveItemIcon = (ImageView)this.findViewById(R.id.save_item);
        this.cancelItemIcon = (ImageView)this.findViewById(R.id.cancel_item);
        this.cancelItemIcon.setImageDrawable(IconFactory.createColoredIcon(CommunityMaterial.Icon.cmd_close, R.color.instagram, 24));
        this.saveItemIcon.setImageDrawable(IconFactory.createColoredIcon(CommunityMaterial.Icon.cmd_check, R.color.twitter, 24));
        cancelItemButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Once a final save has happened, the editor exits without the warning.
                if(PESEditActivity.this.getStateHandler2().getPersistentState(EditorImageState.class).isFinalSaved()) {
                    PESEditActivity.this.finishEditing();
                } else {
                    PESEditActivity.this.confirmExit();
                }

            }
        });
        saveItemButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Calls the bus handler directly; the event argument is null and unused.
                PESEditActivity.this.onSaveClicked((SaveClickedEvent)null);
            }
        });
    }

    /**
     * Sticky, so an accept posted before registration is delivered on start. It calls pop(false),
     * where onCancelClicked calls pop(true).
     */
    @Subscribe(
            sticky = true,
            threadMode = ThreadMode.MAIN
    )
    public void onAcceptClicked(AcceptClickedEvent event) {
        this.presenter.pop(false);
    }

    /**
     * An open dialog takes the back press first. Otherwise the current tool decides: an EditorTool
     * gets a save event, a tool with a preview gets a preview event, and any other tool gets the
     * menu event.
     */
    public void onBackPressed() {
        if(this.dialogFragment != null && this.dialogFragment.isAdded()) {
            this.dialogFragment.close();
        } else {
            if(this.presenter.currentFragment() instanceof EditorTool) {
                this.presenter.sendSaveEvent();
            } else if(this.presenter.currentFragment().hasPreview()) {
                this.presenter.sendPreviewEvent();
            } else {
                this.presenter.sendMenuEvent();
            }

        }
    }

    @Subscribe(
            sticky = true,
            threadMode = ThreadMode.MAIN
    )
    public void onCancelClicked(CancelClickedEvent event) {
        this.presenter.pop(true);
    }

    /**
     * Unlike the cancel button, this clears returnToMain, so exiting without a final save does not
     * reopen MainActivity.
     */
    @Subscribe(
            sticky = true,
            threadMode = ThreadMode.MAIN
    )
    public void onCloseClicked(CloseClickedEvent event) {
        if(this.getStateHandler2().getPersistentState(EditorImageState.class).isFinalSaved()) {
            this.finishEditing();
        } else {
            this.returnToMain = false;
            this.confirmExit();
        }

    }

    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.pes_editor_main_activity);
        // Android 6.0 (API 23) and later get a white status bar; older versions get a black one.
        if(Build.VERSION.SDK_INT >= 23) {
            try {
                this.getWindow().getDecorView().setSystemUiVisibility(8192);
            } catch (Exception e) {
                ErrorReporter.describe(e);
            }

            AppUtils.setStatusBarColor2(this, Color.WHITE);
        } else {
            AppUtils.setStatusBarColor2(this, 0xFF000000);
        }

        this.rootView = (ViewGroup)this.findViewById(R.id.rootView);
        // Without storage permission the activity shows a toast and calls finish, but the setup
        // below still runs in this call.
        if(!AppUtils.hasPermissions(this.getApplicationContext(), AppUtils.getStoragePermissions())) {
            Toast.makeText(this, R.string.camera_permission, Toast.LENGTH_SHORT).show();
            this.finish();
        }

        this.initViews();
        // super.onCreate has already built the StateHandler, so getStateHandler2 does not throw
        // here.
        this.getStateHandler2().registerListener(this);
        this.presenter = this.getStateHandler2().getState(FragmentRouter.class);
        CanvasController canvasController = this.getStateHandler2().getState(CanvasController.class);
        ComponentProvider componentProvider = this.getStateHandler2().getState(ComponentProvider.class);
        this.setupButtons();
        RecyclableRectF.acquire();
        // After recreation the fragment manager may restore the save dialog, and its listeners are
        // set again to this instance.
        this.dialogFragment = (ComponentDialog)this.getSupportFragmentManager().findFragmentByTag(this.fragmentTag);
        if(this.dialogFragment != null) {
            this.dialogFragment.setTextEditListener(this);
            this.dialogFragment.setDismissListener(this);
        }

        this.progressEventHandler = new ProgressDialogController(this);
        this.saveHandler = new ExportQualityPicker(this);
        this.proAppManager = new NativeAdLoader(this);
        this.cancelItemButton = this.findViewById(R.id.cancel_item_button);
        this.saveItemButton = this.findViewById(R.id.save_item_button);
        this.glProgressBar = this.findViewById(R.id.gl_progress_bar);
        this.textureCountView = (TextView)this.findViewById(R.id.texture_count);
        CrashGuard.crashOnTamper();
    }

    protected void onDestroy() {
        // Drops the progress handler before framework teardown; onStop has already unregistered
        // it.
        this.progressEventHandler = null;
        EditorImageState.recycleDefault();
        super.onDestroy();
    }

    /**
     * Shows the router's current tool in the root view, where its panel aligns to the bottom; the
     * tools the router closed remove their own views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onToolChanged(ComponentHolder event) {
        HistoryTool tool = event.component.currentFragment();
        // Only a tool that is not yet attached gets its view created, so a tool is never added to
        // the root view twice.
        if(!tool.isToolAttached()) {
            tool.createView(this.rootView, this.getStateHandler2());
        }
    }

    /**
     * This handler, the MenuStateChangeEvent handler and the ToolMenuLeaveEvent handler all do the
     * same thing: they show the save and cancel buttons only for an EditorTool.
     */
    @Subscribe(
            sticky = true,
            threadMode = ThreadMode.MAIN
    )
    public void onMenuStateLeave(MenuStateLeaveEvent event) {
        if(this.presenter == null) {
            return;
        }

        this.updateToolbarVisibility(this.presenter.currentFragment());
    }

    @Subscribe(
            sticky = true,
            threadMode = ThreadMode.MAIN
    )
    public void onMessageEvent(MenuStateChangeEvent event) {
        if(this.presenter == null) {
            return;
        }

        this.updateToolbarVisibility(this.presenter.currentFragment());
    }

    protected void onPause() {
        super.onPause();
    }

    protected void onResume() {
        super.onResume();

        try{
            // Marks the camera manager active on every resume; errors are reported, not rethrown.
            CameraManager.getInstance().setActive(true);
        }catch (Exception e){
            ErrorReporter.describe(e);
        }
    }

    /**
     * Shared by the save button and SaveClickedEvent, and does nothing until onCreate has created
     * saveHandler. Share mode saves at SHARE quality at once; otherwise the picker dialog chooses
     * the quality.
     */
    @Subscribe(
            sticky = true,
            threadMode = ThreadMode.MAIN
    )
    public void onSaveClicked(SaveClickedEvent event) {
        if(this.saveHandler != null) {
            if(this.isShareMode) {
                this.saveImageAsync(ExportQuality.SHARE);
            } else {
                this.saveHandler.showExportQualityDialog();
            }
        }

    }

    /**
     * super.onStart has already subscribed the states. The activity also joins the default bus,
     * which carries the sticky EditRequestEvent; any registration error there, such as registering
     * twice, is ignored.
     */
    public void onStart() {
        super.onStart();
        if(!this.getEventBus().isRegistered(this)) {
            this.getEventBus().register(this);
        }

        this.getEventBus().register(this.progressEventHandler);
        this.getEventBus().register(this.saveHandler);

        try {
            EventBus.getDefault().register(this);
        } catch (Exception ignored) {
            ;
        }

    }

    public void onStop() {
        // Reverses onStart; super.onStop first unsubscribes the states and clears sticky events on
        // the activity bus.
        super.onStop();
        if(this.getEventBus().isRegistered(this)) {
            this.getEventBus().unregister(this);
        }

        this.getEventBus().unregister(this.progressEventHandler);
        this.getEventBus().unregister(this.saveHandler);

        try {
            EventBus.getDefault().unregister(this);
        } catch (Exception ignored) {
            ;
        }

    }

    /**
     * Not sticky, so only events posted while the activity is registered change the progress bar.
     */
    @Subscribe(
            threadMode = ThreadMode.MAIN
    )
    public void showHideGLProgress(VisibilityState event) {
        if(this.glProgressBar == null) {
            return;
        }

        if(event.visible) {
            this.glProgressBar.setVisibility(View.VISIBLE);
        } else {
            this.glProgressBar.setVisibility(View.GONE);
        }

    }

    @Subscribe(
            threadMode = ThreadMode.MAIN
    )
    public void showTextureCount(IndexHolder event) {
        if(this.textureCountView == null) {
            return;
        }

        // The view is hidden whatever the event holds.
        this.textureCountView.setVisibility(View.GONE);
    }

    @Subscribe(
            threadMode = ThreadMode.MAIN
    )
    public void showToast(LabelHolder event) {
        Toast.makeText(this, event.label, Toast.LENGTH_LONG).show();
    }

    /**
     * The background call sleeps 100 ms and then saves. Any Throwable, including OutOfMemoryError,
     * is converted into a PESException so the task ends faulted.
     */
    public void saveImageAsync(final ExportQuality quality) {
        Task.callInBackground(new Callable<Long>() {
            public Long call() throws Exception {
                try {
                    Thread.sleep(100L);
                    return Long.valueOf(PESEditActivity.this.saveImage(quality));
                } catch (Throwable error) {
                    throw ErrorReporter.toPesException(error);
                }
            }
        }).continueWith(new Continuation<Long, Object>() {
            public Object then(Task<Long> task) {
                // Progress is dismissed first in every outcome. A fault or null result shows a
                // toast built from the error and the state JSON. A gallery save opens the save
                // dialog and posts sticky ImageSavedEvent and SaveCompletedEvent on the default
                // bus. A share save finishes the activity.
                PESEditActivity.this.getEventBus().post(new ProgressDialogController.DismissProgressEvent());
                if(task.isFaulted() || task.getResult() == null) {
                    String message = ErrorReporter.describeWithContext(task.getError(), PESEditActivity.this.getStateHandler2().toJson().toString());
                    Toast.makeText(PESEditActivity.this, message, Toast.LENGTH_LONG).show();
                } else if(!PESEditActivity.this.isShareMode) {
                    PESEditActivity.this.showSaveDialog(task.getResult().longValue());
                    EventBus.getDefault().postSticky(new ImageSavedEvent());
                    EventBus.getDefault().postSticky(new SaveCompletedEvent());
                } else {
                    PESEditActivity.this.finishWithDelay();
                }

                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    @Subscribe(
            sticky = true,
            threadMode = ThreadMode.MAIN
    )
    public void onMenuStateLeave(ToolMenuLeaveEvent event) {
        if(this.presenter == null) {
            return;
        }

        this.updateToolbarVisibility(this.presenter.currentFragment());
    }

    @Subscribe(
            sticky = true,
            threadMode = ThreadMode.MAIN
    )
    public void onMessageEvent(EditRequestEvent event) {
        // Removing the sticky event consumes it, so later subscribers on the default bus do not
        // receive the same request.
        EventBus.getDefault().removeStickyEvent(event);
        // This subscriber is sticky, so an EditRequestEvent posted before the activity started still
        // switches the activity to share mode.
        this.isShareMode = true;
    }

    /**
     * A null tool leaves both buttons as they are.
     */
    public void updateToolbarVisibility(HistoryTool tool) {
        if(tool == null) {
            return;
        }

        if(tool instanceof EditorTool) {
            this.cancelItemButton.setVisibility(View.VISIBLE);
            this.saveItemButton.setVisibility(View.VISIBLE);
        } else {
            this.cancelItemButton.setVisibility(View.GONE);
            this.saveItemButton.setVisibility(View.GONE);
        }

    }

    @Subscribe(
            threadMode = ThreadMode.MAIN
    )
    public void onMessageEvent(NamedRequest requestItemDialog) {
    }

    @Override
    public void onColorChooserDismissed(ColorChooserDialog dialog) {
    }

    /**
     * Passes the color to the one-shot callback and clears it, so a second selection without a new
     * callback is ignored.
     */
    @Override
    public void onColorSelection(ColorChooserDialog dialog, int selectedColor) {
        if(this.colorCallback != null) {
            this.colorCallback.onColorChanged(selectedColor);
            this.colorCallback = null;
        }

    }

    public void onDialogDismiss() {
    }

    public void onTextEdited(Bundle originalData) {
    }

    /**
     * IMAGE_ID carries the timestamp returned by saveImage to SaveFragment. The dialog is kept in
     * dialogFragment so that onBackPressed closes it first.
     */
    public void showSaveDialog(long miliSeconds) {
        Bundle bundle = new Bundle();
        bundle.putLong("IMAGE_ID", miliSeconds);
        ComponentDialog.Builder builder = new ComponentDialog.Builder(this);
        builder.setTitle(R.string.save_mode);
        builder.setHomeText(R.string.home);
        builder.setShowHomeButton(true);
        builder.setShowCloseButton(false);
        builder.setTextEditListener(this);
        builder.setDismissListener(this);
        builder.setContent(SaveFragment.class, bundle);
        this.dialogFragment = builder.build();
        this.dialogFragment.show(this.getSupportFragmentManager(), this.fragmentTag);
    }

    /**
     * A missing file is skipped, and the result of delete is not checked.
     */
    public void deleteSourceFile(String sourcePath) {
        File file = new File(sourcePath);
        if(file.exists()) {
            file.delete();
        }

    }

    static {
        // Requests ids for these two names from ThreadPool once, when the class is first loaded.
        ThreadPool.obtainId("SaveGLImage");
        ThreadPool.obtainId("OnResultSaving");
    }
}
