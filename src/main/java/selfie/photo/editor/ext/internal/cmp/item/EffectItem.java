/*
 * Shows a filter as a list row whose thumbnail is that filter rendered on the editor's default
 * bitmap. bindView sets the label, the selection marker and the slider icon right away, and shows
 * the plain default bitmap as a placeholder. It also queues a job on the export renderer that
 * renders the filter through a pipeline holding only an EffectRenderer and reads the result into a
 * bitmap. The bitmap is posted back to the image view and applied only if the holder still shows
 * the same item. A recycled holder may have been bound to another item in the meantime.
 */
package selfie.photo.editor.ext.internal.cmp.item;

import com.mikepenz.fastadapter.items.AbstractItem;
import com.mikepenz.fastadapter.FastAdapter;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mikepenz.iconics.view.IconicsImageView;

import java.util.List;

import selfie.photo.editor.R;
import selfie.photo.editor.exception.ErrorReporter;
import selfie.photo.editor.ext.internal.cmp.crop.ExportRenderer;
import selfie.photo.editor.ext.internal.cmp.state.StateHandler;
import selfie.photo.editor.ext.internal.cmp.option.FilterType;
import selfie.photo.editor.ext.internal.cmp.render.EffectRenderer;
import selfie.photo.editor.ext.internal.cmp.render2.Renderer;
import selfie.photo.editor.ext.internal.cmp.effect.EditorImageState;
import selfie.photo.editor.ext.internal.cmp.effect.LayerStack;
import selfie.photo.editor.texture.gl.GlTexture;
import selfie.photo.editor.texture.gl.impl.FramebufferTexture;

public class EffectItem extends AbstractItem<EffectItem, EffectItem.EffectHolder> {

    public FilterType effect;

    public EffectItem(FilterType effect) {
        this.effect = effect;
    }

    @Override
    public EffectHolder getViewHolder(View v) {
        return new EffectHolder(v);
    }

    protected static class EffectHolder extends FastAdapter.ViewHolder<EffectItem> {
        TextView label;
        ImageView image;
        Bitmap pendingBitmap;
        /**
         * The item most recently bound. The posted callback compares it with its own item so a
         * preview that arrives after the holder was rebound is dropped.
         */
        EffectItem boundItem;
        /**
         * Visible only while the item is selected.
         */
        public RelativeLayout selectedItem;
        /**
         * Hidden for FilterType.NONE and shown for every other filter.
         */
        public IconicsImageView seekBarIcon;

        public EffectHolder(View view) {
            super(view);
            label = view.findViewById(R.id.label);
            image = view.findViewById(R.id.image);
            selectedItem = view.findViewById(R.id.selected_item);
            seekBarIcon = view.findViewById(R.id.seekBar_icon);
            new Handler(view.getContext().getMainLooper());
        }

        @Override
        public void bindView(final EffectItem item, List<Object> list) {
            boundItem = item;
            label.setText(item.effect.getName());
            // Editor state is looked up from the view's context on every bind.
            StateHandler stateHandler = StateHandler.getStateHandler(label.getContext());

            EditorImageState editorImageState = stateHandler.getState(EditorImageState.class);
            if (item.isSelected())
                selectedItem.setVisibility(View.VISIBLE);
            else
                selectedItem.setVisibility(View.GONE);

            if (item.effect == FilterType.NONE) {
                seekBarIcon.setVisibility(View.GONE);
            } else {
                seekBarIcon.setVisibility(View.VISIBLE);
            }

            // Read once here so the background job and the placeholder below use the same bitmap.
            // If it is null, the job fails inside its try when it asks for the width, and no
            // preview appears.
            final Bitmap defaultBitmap = EditorImageState.getDefaultBitmap();
            LayerStack layerStack = stateHandler.getState(LayerStack.class);
            final ExportRenderer exportRenderer = layerStack.collectAnnotatedFields();
            // Render a preview of the effect off the UI thread, then show it on the image view
            exportRenderer.queueEvent(new Runnable() {
                @Override
                public void run() {
                    Bitmap rendered = null;
                    try {
                        // Created on first use with the default bitmap's size. Later binds reuse
                        // it when they get the same export renderer.
                        if (exportRenderer.previewRenderer == null) {
                            exportRenderer.previewRenderer = new Renderer(label.getContext(), defaultBitmap.getWidth(), defaultBitmap.getHeight());
                            exportRenderer.previewRenderer.setRendererClasses(new Class[]{EffectRenderer.class});
                        }

                        // Index 0 is the EffectRenderer because setRendererClasses was given only that
                        // class.
                        EffectRenderer imageRenderer = (EffectRenderer) exportRenderer.previewRenderer.renderers.get(0);
                        imageRenderer.settings.setFilterType(item.effect);

                        // Only a framebuffer-backed result can be read back into a bitmap. Any
                        // other result leaves no preview to show.
                        GlTexture glTexture = exportRenderer.previewRenderer.render(null, false, true);
                        if (glTexture != null && glTexture instanceof FramebufferTexture) {
                            // Copies the whole texture, starting at origin (0, 0), at its full
                            // width and height.
                            rendered = ((FramebufferTexture) glTexture).readBitmap(0, 0, glTexture.getWidth(), glTexture.getHeight());
                        }

                    } catch (Throwable e) {
                        // Any failure is reported, including a missing default bitmap or a failed
                        // render. rendered then stays null, so nothing is posted.
                        ErrorReporter.describe(e);
                    }
                    // Views may only be touched on the UI thread, so the result is posted to it.
                    // It is only shown if the holder is still bound to this item.
                    final Bitmap shown = rendered;
                    if (shown != null)
                        try {
                            image.post(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        if (boundItem == item)
                                            image.setImageBitmap(shown);
                                    } catch (Exception e) {
                                        ErrorReporter.describe(e);
                                    }
                                }
                            });
                        } catch (Exception e) {
                            ErrorReporter.describe(e);
                        }
                }
            });

            // The placeholder is set on the UI thread during this bind. The posted preview can
            // only run after bindView returns, so a preview always lands on top of the
            // placeholder. A null default bitmap leaves whatever image the recycled view already
            // showed.
            if (defaultBitmap != null)
                image.setImageBitmap(defaultBitmap);

        }

        @Override
        public void unbindView(EffectItem item) {
            label.setText(null);
        }
    }

    @Override
    public int getLayoutRes() {
        return R.layout.pes_effect_item;
    }

    @Override
    public int getType() {
        return R.id.contentHolder;
    }

}
