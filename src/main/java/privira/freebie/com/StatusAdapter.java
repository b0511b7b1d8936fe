/*
 * Supplies list rows for StatusItem entries. Each row shows a video thumbnail or the image itself,
 * plus a container that is visible only for videos. Rows are recycled through a ViewHolder kept in
 * each view's tag. The list passed to the constructor is the same one ArrayAdapter reads, so
 * removeItem and remove change it directly and then refresh the list.
 */
package privira.freebie.com;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.io.File;
import java.util.List;

public class StatusAdapter extends ArrayAdapter {
    public static String [] DATA_PROJECTION = {MediaStore.Images.Media.DATA};
    public static String [] ID_PROJECTION = {MediaStore.Images.Media._ID};
    LayoutInflater inflater;
    List<StatusItem> items;
    private SparseBooleanArray selectedItems = new SparseBooleanArray();



    Context context;

    public StatusAdapter(Context context, int resource, List items) {
        super(context, resource, items);
        this.context = context;
        this.items = items;
        this.inflater = LayoutInflater.from(context);
    }

    public void removeItem(StatusItem item) {

        items.remove(item);


        notifyDataSetChanged();
    }


    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();

            // Inflated with a null parent, so layout parameters from the row's root element are
            // not applied.
            convertView = inflater.inflate(R.layout.list_item, null);
            holder.image = convertView.findViewById(R.id.Image);
            holder.imageContainer = convertView.findViewById(R.id.ll_of_image_2);


            // The holder rides in the tag so recycled rows skip the findViewById lookups.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();

        }


        String filePath = items.get(position).getPath();

        Boolean fileFound = false;
        Boolean isVideo = items.get(position).isVideo();

        File hiddenImage = new File("");
        // The file may have been deleted since the list was built, so its existence is checked on
        // every bind.
        if (filePath != null) {
            hiddenImage = new File(filePath);
            if (hiddenImage.exists())
                fileFound = true;
        }


        if (fileFound) {
            if (isVideo)
            {
                // Returns null when no frame can be read, which leaves the row blank.
                Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(hiddenImage.getAbsolutePath(),
                        MediaStore.Images.Thumbnails.MICRO_KIND);
                holder.image.setImageBitmap(bitmap);
            }
            else
            {
                holder.image.setImageURI(Uri.fromFile(hiddenImage));
            }
 
        }
        else
            holder.image.setImageDrawable(null);

        holder.imageContainer.setVisibility(isVideo ? View.VISIBLE : View.GONE);

        return convertView;
    }

    @Override
    public void remove(Object object) {
        // Casts its argument, so any object other than a StatusItem throws ClassCastException.
        removeItem((StatusItem) object);
    }


    private class ViewHolder {

        ImageView image;
        RelativeLayout imageContainer;
    }


}
