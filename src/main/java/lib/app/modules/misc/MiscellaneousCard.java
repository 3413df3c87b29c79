/*
 * bind shows the category's name and, when there is one, its icon, and sets a tap that opens the
 * category in the main activity or loads its link in WebViewActivity.
 */
package lib.app.modules.misc;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.disha.thedishaapp.R;
import com.ralvotor.whitelabel.FeedActivities.MainActivityNewDesign;
import com.ralvotor.whitelabel.commonActivites.WebViewActivity;
import com.ralvotor.whitelabel.entity.Category;
import com.squareup.picasso.Picasso;

/**
 * A card of the home feed for a special category (layout custom_miscellaneous_layout): its name
 * and image; a tap opens the category (a web page opens in the web view screen).
 */
public class MiscellaneousCard {

    private final Activity activity;

    public MiscellaneousCard(Activity activity) {
        this.activity = activity;
    }

    /**
     * category must not be null, since its fields are read directly.
     */
    public void bind(View itemView, final Category category) {
        TextView title = itemView.findViewById(R.id.miscTitle);
        ImageView image = itemView.findViewById(R.id.miscImage);
        title.setVisibility(View.VISIBLE);
        title.setText(category.Name);
        if (!TextUtils.isEmpty(category.icon)) {
            image.setVisibility(View.VISIBLE);
            // The placeholder shows until Picasso delivers the icon.
            Picasso.get().load(category.icon).placeholder(R.drawable.placeholder_default_image).into(image);
        } else {
            // Hidden without clearing, so any earlier drawable stays but is not shown.
            image.setVisibility(View.GONE);
        }
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The in-app path needs MainActivityNewDesign and a type other than webpage,
                // compared ignoring case; otherwise a link is needed, and without one the tap does
                // nothing.
                if (activity instanceof MainActivityNewDesign && !"webpage".equalsIgnoreCase(category.type)) {
                    ((MainActivityNewDesign) activity).openCategory(category);
                } else if (!TextUtils.isEmpty(category.link)) {
                    // The link goes under the extra key url.
                    activity.startActivity(new Intent(activity, WebViewActivity.class).putExtra("url", category.link));
                }
            }
        });
    }
}
