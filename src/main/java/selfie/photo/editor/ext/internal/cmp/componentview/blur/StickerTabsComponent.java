/*
 * Shows a full-screen sticker picker for an ItemTool. It has a toolbar whose down-chevron sends a
 * preview event through the host's FragmentRouter, and a tabbed ViewPager over an online and a
 * downloaded sticker fragment. The pager's fragments sit in the activity's support
 * FragmentManager, which is why onViewDetached removes both when the view goes. Text that arrives
 * on the event bus as a TextHolder becomes a new StickerItem handed to the model.
 */
package selfie.photo.editor.ext.internal.cmp.componentview.blur;

import com.mikepenz.fastadapter.FastAdapter;
import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.mikepenz.community_material_typeface_library.CommunityMaterial;
import com.mikepenz.iconics.IconicsDrawable;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import selfie.photo.editor.R;
import selfie.photo.editor.assetsstore.fragment.DownloadedStickerFragment;
import selfie.photo.editor.assetsstore.fragment.OnlineStickerFragment;
import selfie.photo.editor.assetsstore.list.TabPagerAdapter;
import selfie.photo.editor.ext.internal.cmp.animation.LayerTypeListener;
import selfie.photo.editor.ext.internal.cmp.effect.FragmentRouter;
import selfie.photo.editor.ext.internal.cmp.item.StickerItem;
import selfie.photo.editor.ext.internal.cmp.model.ItemTool;
import selfie.photo.editor.ext.internal.cmp.model.base.ToolView;
import selfie.photo.editor.icon.IconFactory;
import selfie.photo.editor.other.TextHolder;

/**
 * Sticker picker with "All" and "Mine" tabs.
 */

public class StickerTabsComponent extends ToolView<ItemTool> {

    private static final int layoutId = R.layout.sticker_activity;

    private TabLayout tabLayout;
    /**
     * Holds the two fragments at positions 0 (All) and 1 (Mine); onViewDetached removes them by
     * those positions.
     */
    private TabPagerAdapter pagerAdapter;
    private ViewPager viewPager;
    /**
     * Set in onBeforeShow and used by onMessageEvent to add stickers.
     */
    private ItemTool model;
    private Toolbar toolbar;

    @Override
    protected Animator createHideAnimator(View root) {
        // Fades the root in and slides it up by its own height over 400 ms.
        AnimatorSet a = new AnimatorSet();
        a.playTogether(
                ObjectAnimator.ofFloat(root, "alpha", 0f, 1f),
                ObjectAnimator.ofFloat(root, "translationY", root.getHeight(), 0f)
        );
        a.addListener(new LayerTypeListener(root));
        a.setDuration(400);
        return a;
    }

    @Override
    protected int getLayoutRes() {
        return layoutId;
    }

    /**
     * The pager's two fragments leave with its view; otherwise the next picker's pager finds them
     * by their tags, with their views still in this detached pager, and shows empty pages.
     */
    @Override
    protected void onViewDetached() {
        ((AppCompatActivity) viewPager.getContext()).getSupportFragmentManager().beginTransaction()
                .remove(pagerAdapter.getItem(0)).remove(pagerAdapter.getItem(1)).commitAllowingStateLoss();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(TextHolder textHolder) {
        // TextUtils.isEmpty treats null and empty text alike, so neither one adds a sticker.
        if (TextUtils.isEmpty(textHolder.text)) {
            return;
        }

        // The sticker is built from -1 as its first argument and the received text.
        model.addStickerOption(new StickerItem(-1, textHolder.text));
    }

    @Override
    protected Animator createShowAnimator(View root) {
        // The reverse of the other animator: fades the root out and slides it down by its own
        // height over 400 ms.
        AnimatorSet a = new AnimatorSet();
        a.playTogether(
                ObjectAnimator.ofFloat(root, "alpha", 1f, 0f),
                ObjectAnimator.ofFloat(root, "translationY", 0f, root.getHeight())
        );
        a.addListener(new LayerTypeListener(root));
        a.setDuration(400);
        return a;
    }

    @Override
    protected void onBeforeShow(Context context, View view, ItemTool model) {
        super.onBeforeShow(context, view, model);
        this.model = model;
        toolbar = (Toolbar) view.findViewById(R.id.sticker_tool_bar);
        TextView title = (TextView) toolbar.findViewById(R.id.sticker_toolbar_title);
        // A white chevron-down icon serves as the toolbar's navigation button.
        IconicsDrawable closeIcon = IconFactory.createTextIcon(CommunityMaterial.Icon.cmd_chevron_down);
        closeIcon.colorRes(R.color.white);
        toolbar.setNavigationIcon(closeIcon);
        title.setText("Stickers");

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The handler's only action is to ask the host's FragmentRouter state to send a
                // preview event.
                model.getHost().getState(FragmentRouter.class).sendPreviewEvent();
            }
        });

        tabLayout = (TabLayout) view.findViewById(R.id.sticker_tab);
        viewPager = (ViewPager) view.findViewById(R.id.sticker_pager);

        // The view's context must be an AppCompatActivity; both this line and onViewDetached cast
        // it to reach the support FragmentManager.
        pagerAdapter = new TabPagerAdapter(((AppCompatActivity) view.getContext())
                .getSupportFragmentManager());

        // The order sets positions 0 and 1, which onViewDetached relies on.
        pagerAdapter.addFragment(new OnlineStickerFragment(), "All");
        pagerAdapter.addFragment(new DownloadedStickerFragment(), "Mine");
        viewPager.setAdapter(pagerAdapter);
        // Links the tabs to the pager, so tapping a tab and swiping a page stay in step.
        tabLayout.setupWithViewPager(viewPager);
    }
}
