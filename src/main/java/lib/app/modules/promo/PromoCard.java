/*
 * Binds one home-feed promotion card: it hides the title, loads the category icon as the banner
 * image, and makes a tap anywhere on the card open the category link in the in-app web view
 * screen.
 */
package lib.app.modules.promo;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.disha.thedishaapp.R;
import com.ralvotor.whitelabel.commonActivites.WebViewActivity;
import com.ralvotor.whitelabel.entity.Category;
import com.squareup.picasso.Picasso;

/**
 * A promotion card of the home feed (layout custom_miscellaneous_layout): the category's image as
 * a banner; a tap opens the category's link.
 */
public class PromoCard {

    private final Activity activity;

    public PromoCard(Activity activity) {
        this.activity = activity;
    }

    /**
     * Runs on every bind of the card view and replaces the click listener each time, so a tap
     * always uses the category of the latest bind.
     */
    public void bind(View itemView, final Category category) {
        ImageView image = itemView.findViewById(R.id.miscImage);
        TextView title = itemView.findViewById(R.id.miscTitle);
        title.setVisibility(View.GONE);
        // With an empty icon the image view is not touched and keeps whatever it held before.
        if (!TextUtils.isEmpty(category.icon)) {
            Picasso.get().load(category.icon).placeholder(R.drawable.placeholder_default_image).into(image);
        }
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(category.link)) {
                    activity.startActivity(new Intent(activity, WebViewActivity.class).putExtra("url", category.link));
                }
            }
        });
    }
}
