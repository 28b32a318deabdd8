/*
 * Shows one row per asset category, with the category's name as a title above a nested horizontal
 * list. Each nested list gets its own AssetAdapter, built from that row's category plus the
 * download folder and asset type given to the constructor. Every bind creates a fresh inner
 * adapter, so a recycled row view never keeps the items of the category it showed before.
 */
package selfie.photo.editor.assetsstore.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;

import selfie.photo.editor.R;
import selfie.photo.editor.assetsstore.model.AssetCategory;
import selfie.photo.editor.assetsstore.model.AssetType;

public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder> {
    /**
     * Holds the inner adapter made by the latest bind; each bind overwrites it, so it refers to
     * whichever row was bound last, not to a particular category.
     */
    AssetAdapter itemAdapter;
    Context context;
    ArrayList<AssetCategory> categories;
    File folder;
    AssetType type;

    public CategoryAdapter(Context context, ArrayList<AssetCategory> categories, File folder, AssetType type) {
        this.context = context;
        this.categories = categories;
        this.folder = folder;
        this.type = type;
    }

    public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(this.context).inflate(R.layout.stickercategory, null);
        return new CategoryViewHolder(view);
    }

    public void onBindViewHolder(CategoryViewHolder holder, int position) {
        AssetCategory category = this.categories.get(position);
        holder.categoryName.setText(category.getName());
        // A new AssetAdapter per bind ties the inner list to this row's category; reusing an
        // earlier one would leave a recycled row showing another category's items.
        this.itemAdapter = new AssetAdapter(this.context, this.categories.get(holder.getAdapterPosition()), this.folder, this.type);
        // Horizontal, not reversed.
        holder.itemList.setLayoutManager(new LinearLayoutManager(this.context, LinearLayoutManager.HORIZONTAL, false));
        holder.itemList.setAdapter(this.itemAdapter);
    }

    public int getItemCount() {
        return this.categories.size();
    }

    class CategoryViewHolder extends RecyclerView.ViewHolder {
        RecyclerView itemList;
        TextView categoryName;

        public CategoryViewHolder(View view) {
            super(view);
            this.itemList = (RecyclerView) view.findViewById(R.id.recycler_category_item);
            this.categoryName = (TextView) view.findViewById(R.id.category_name);
        }
    }
}
