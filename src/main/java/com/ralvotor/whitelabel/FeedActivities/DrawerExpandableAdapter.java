/*
 * Adapter for an expandable navigation drawer: each top-level Category is a group row and its
 * subCategories are child rows, styled with colours, sizes and gravity from the app's menu
 * configuration. getGroupView chooses between a profile header, used only at group 0 while
 * signedInMode is on, and a normal category row. bindCategoryView fills that row with its text, an
 * expand/collapse caret and an icon picked by category type. selectedIndices holds the selected
 * group at [0] and the selected child at [1], and rows at those positions get the highlight
 * colours. getChildrenCount reports zero children when sub-menus are shown as tabs, which also
 * hides every caret.
 */
package com.ralvotor.whitelabel.FeedActivities;

import android.content.Context;
import android.graphics.BlendMode;
import android.graphics.BlendModeColorFilter;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.disha.thedishaapp.R;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.joanzapata.iconify.IconDrawable;
import com.joanzapata.iconify.fonts.MaterialIcons;
import com.ralvotor.whitelabel.entity.AppConfiguration;
import com.ralvotor.whitelabel.entity.Category;
import com.ralvotor.whitelabel.entity.designConfigs.GradientConfig;
import com.ralvotor.whitelabel.entity.designConfigs.HomeConfig;
import com.ralvotor.whitelabel.entity.designConfigs.MenuConfig;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.squareup.picasso.Picasso;

import com.joanzapata.iconify.fonts.FontAwesomeIcons;

import java.util.ArrayList;

public class DrawerExpandableAdapter extends BaseExpandableListAdapter {

    /**
     * Holds a shallow clone of the caller's list. Later adds or removes on the caller's list do
     * not reach this adapter, but the Category objects themselves are shared.
     */
    private ArrayList<Category> categories;

    GradientConfig gradientConfig=null;
    private MenuConfig menuConfig;
    private boolean signedInMode;

    /**
     * Index [0] is the selected group and [1] the selected child. The array is kept by reference,
     * so changes the caller makes appear on the next bind.
     */
    public int[] selectedIndices;
    Context context ;
    /**
     * nameText, loginButton, profileImage, profileLayout and defaultProfileIcon are assigned in
     * bindProfileHeader and read by refreshProfileHeader, so the header must be bound before it is
     * refreshed.
     */
    private TextView nameText ;
    private TextView loginButton ;
    private DrawerCallback callback;
	/**
	 * When true, several category types show bundled drawable resources instead of coloured font
	 * icons.
	 */
	private boolean settingsIconFromRes=false;

    private ImageView profileImage;
    private RelativeLayout profileLayout;
    private IconDrawable defaultProfileIcon;

    /**
     * Fired when the profile header is tapped.
     */
    interface DrawerCallback {
        void onAction();
    }
	


    public DrawerExpandableAdapter(Context context, ArrayList<Category> categories, int[] selectedIndices, DrawerCallback callback){

        this.categories = (ArrayList<Category>) categories.clone();
        this.signedInMode = false;
        this.callback = callback;
        this.selectedIndices = selectedIndices;
        this.context =context;
        try {
            // Both fields are null on a new instance, so this lookup runs on every construction.
            // Any exception is printed and construction continues.
            if (gradientConfig==null || this.menuConfig==null) {
                this.menuConfig = AppConfiguration.getInstance(this.context).design.menuConfig;
                gradientConfig=this.menuConfig.gradientConfig;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        // Without featuresConfig, settingsIconFromRes stays false and only font icons are used.
        if (AppConfiguration.getInstance(this.context).platFormConfig.featuresConfig!=null)
        {
            this.settingsIconFromRes=AppConfiguration.getInstance(this.context).platFormConfig.featuresConfig.isSettingsIconFromRes();
        }


    }

	private void notifyCallback() {
        if (callback != null) {
            callback.onAction();
        }
    }

	/**
	 * Fills a drawer_list_item row in this order: text and gravity, font size, caret, selection
	 * colours, then icon. The URL icon from category.icon is applied first. The type checks below
	 * are independent ifs that match case-insensitively, and a match replaces that icon. A
	 * type-based icon is applied only while showCustom is still true.
	 */
	private void bindCategoryView(final int groupPosition, final boolean isExpanded, View view, final ExpandableListView elv, Category category) {
	    TextView menuTextView = (TextView) view.findViewById(R.id.menuTextView);
        ImageView categoryIcon = (ImageView) view.findViewById(R.id.categoryIcon);
        ImageView iconExpandCollapse = (ImageView) view.findViewById(R.id.iconExpandCollapse);
        LinearLayout iconExpandLL = (LinearLayout) view.findViewById(R.id.iconExpandLL);
        // Built-in type icons are only applied for start-aligned menu text
        boolean showCustom=true;
        // When Name is empty, the text and gravity keep their inflated values and showCustom stays
        // true.
        if (Helper.isNonEmpty(category.Name)){
            menuTextView.setText(category.Name);

            // A texGravity of "center" gives CENTER and "end" gives END, and both turn the type
            // icons off. Any other non-empty value, such as "left", gives START.
            if(!TextUtils.isEmpty(menuConfig.texGravity)){
                if(menuConfig.texGravity.equalsIgnoreCase("center")) {
                    menuTextView.setGravity(Gravity.CENTER);
                    showCustom=false;
                }
                else if(!menuConfig.texGravity.equalsIgnoreCase("end")){
                    menuTextView.setGravity(Gravity.START);

                }
                else {
                    menuTextView.setGravity(Gravity.END);
                    showCustom=false;
                }

            }
        }





        try {
            menuTextView.setTextSize(menuConfig.fontSizeMobile);
        }catch (Exception e){
            e.printStackTrace();
        }
        // When there are no children, for example when sub-menus are tabs, the caret area becomes
        // INVISIBLE and still takes up space, so the text lines up across rows.
        if (getChildrenCount(groupPosition) != 0) {
            HomeConfig homeConfig=null;
            try {
                homeConfig= AppConfiguration.getInstance(context).design.homeConfig;
            }catch (Exception e){
                e.printStackTrace();
            }

            // Hides the caret on the first category row when the home config has both status and
            // renderSubHome on. That row is index 1 in signed-in mode, because index 0 is the
            // header. The row still has children.
            if (groupPosition==( signedInMode ? 1 : 0) && homeConfig!=null && homeConfig.status && homeConfig.renderSubHome){
                iconExpandLL.setVisibility(View.GONE);
            }
            else{
                iconExpandLL.setVisibility(View.VISIBLE);

            }
            // The click uses the isExpanded value captured when this row was bound, so it
            // collapses an expanded group and expands a collapsed one, with animation.
            iconExpandLL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isExpanded) {
                        elv.collapseGroup(groupPosition);
                    } else {
                        elv.expandGroup(groupPosition, true);
                    }

                }
            });
            // A down caret marks an expanded group and a right caret a collapsed one, both tinted
            // with the menu text colour.
            if (isExpanded) {
                    IconDrawable icon_collapse=new IconDrawable(context, FontAwesomeIcons.fa_caret_down);
                    icon_collapse.color(Color.parseColor(menuConfig.colorForMenuText));
                    icon_collapse.actionBarSize();
                    iconExpandCollapse.setImageDrawable(icon_collapse);
            }

            else{
                IconDrawable icon_expand=new IconDrawable(context, FontAwesomeIcons.fa_caret_right);
                icon_expand.color(Color.parseColor(menuConfig.colorForMenuText));
                icon_expand.actionBarSize();
                iconExpandCollapse.setImageDrawable(icon_expand);
            }

        } else {
            iconExpandLL.setVisibility(View.INVISIBLE);
        }
        menuTextView.setTextColor(Color.parseColor(menuConfig.colorForMenuText));
        // The group highlight compares only selectedIndices[0], so the parent row of a selected
        // child is highlighted as well.
        if (groupPosition == selectedIndices[0] ) {
            menuTextView.setTextColor(Color.parseColor(menuConfig.highlightedMenuTextColor));

            view.setBackgroundColor(Color.parseColor(menuConfig.colorForDrawerSelector));
        } else {
            menuTextView.setTextColor(Color.parseColor(menuConfig.colorForMenuText));
            // With the gradient on, rows are transparent so the drawer's gradient shows through.
            // Otherwise they use the solid menu colour.
            if (gradientConfig!=null && gradientConfig.gradientStatus)        	view.setBackgroundColor(Color.TRANSPARENT);


            else view.setBackgroundColor(Color.parseColor(menuConfig.colorForMenu));
        }

        // An empty icon string hides the icon unless one of the type branches below makes it
        // visible again.
        if(!category.icon.equalsIgnoreCase("")) {

            categoryIcon.setVisibility(View.VISIBLE);
            Picasso.get().load(category.icon).error(R.drawable.placeholder_default_image).placeholder(R.drawable.placeholder_default_image).into(categoryIcon);
        }
        else categoryIcon.setVisibility(View.GONE);
        if(category.type.equalsIgnoreCase("epaper")&&showCustom){
            categoryIcon.setVisibility(View.VISIBLE);
            IconDrawable iconDrawable = new IconDrawable(context,FontAwesomeIcons.fa_newspaper_o);
            iconDrawable.color(Color.parseColor(menuConfig.colorForMenuText));
            iconDrawable.actionBarSize();
            categoryIcon.setImageDrawable(iconDrawable);
        }

        if(category.type.equalsIgnoreCase("Notifications")&&showCustom){
            categoryIcon.setVisibility(View.VISIBLE);
            IconDrawable iconDrawable = new IconDrawable(context,FontAwesomeIcons.fa_bell_o);
            iconDrawable.color(Color.parseColor(menuConfig.colorForMenuText));
            iconDrawable.actionBarSize();


            if(settingsIconFromRes){
                categoryIcon.setImageResource(R.drawable.ic_notification);
            }
            else {
                categoryIcon.setImageDrawable(iconDrawable);
            }

        }

        if(category.type.equalsIgnoreCase("Weather")&&showCustom){
            categoryIcon.setVisibility(View.VISIBLE);
            IconDrawable iconDrawable = new IconDrawable(context,FontAwesomeIcons.fa_cloud);
            iconDrawable.color(Color.parseColor(menuConfig.colorForMenuText));
            iconDrawable.actionBarSize();

            categoryIcon.setImageDrawable(iconDrawable);
        }

        if(category.type.equalsIgnoreCase("Recent Stories")&&showCustom){
            categoryIcon.setVisibility(View.VISIBLE);



            IconDrawable iconDrawable = new IconDrawable(context,FontAwesomeIcons.fa_archive);
            iconDrawable.color(Color.parseColor(menuConfig.colorForMenuText));
            iconDrawable.actionBarSize();
            categoryIcon.setImageDrawable(iconDrawable);
        }
        if(category.type.equalsIgnoreCase("unreadArticle")&&showCustom){
            // These two branches tint a drawable resource instead of building an IconDrawable. API
            // 29 and later use BlendModeColorFilter; older versions use the PorterDuff overload.
            Drawable mutate =  context.getDrawable(R.drawable.ic_unread_article);
            categoryIcon.setVisibility(View.VISIBLE);

            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
            mutate.setColorFilter(new BlendModeColorFilter(Color.parseColor(menuConfig.colorForMenuText), BlendMode.SRC_ATOP));
            else mutate.setColorFilter(Color.parseColor(menuConfig.colorForMenuText), PorterDuff.Mode.SRC_ATOP);

            categoryIcon.setImageDrawable(mutate);
        }
        if(category.type.equalsIgnoreCase("locationArticle")&&showCustom){
            Drawable mutate =  context.getDrawable(R.drawable.ic_location_menu);
            categoryIcon.setVisibility(View.VISIBLE);

            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
                mutate.setColorFilter(new BlendModeColorFilter(Color.parseColor(menuConfig.colorForMenuText), BlendMode.SRC_ATOP));
            else mutate.setColorFilter(Color.parseColor(menuConfig.colorForMenuText), PorterDuff.Mode.SRC_ATOP);

            categoryIcon.setImageDrawable(mutate);
        }
        if(category.type.equalsIgnoreCase("favorite")&&showCustom){
            categoryIcon.setVisibility(View.VISIBLE);


            IconDrawable iconDrawable = new IconDrawable(context,FontAwesomeIcons.fa_bookmark_o);
            iconDrawable.color(Color.parseColor(menuConfig.colorForMenuText));
            iconDrawable.actionBarSize();
            if(settingsIconFromRes){
                categoryIcon.setImageResource(R.drawable.ic_bookmarks);
            }
            else {
                categoryIcon.setImageDrawable(iconDrawable);
            }
        }

        if(category.type.equalsIgnoreCase("settings")&&showCustom){
            categoryIcon.setVisibility(View.VISIBLE);
            IconDrawable iconDrawable = new IconDrawable(context,FontAwesomeIcons.fa_cog);
            iconDrawable.color(Color.parseColor(menuConfig.colorForMenuText));
            iconDrawable.actionBarSize();
            if(settingsIconFromRes){
                categoryIcon.setImageResource(R.drawable.ic_settings);
            }
            else {
                categoryIcon.setImageDrawable(iconDrawable);
            }
            }

        if(category.type.equalsIgnoreCase("language")&&showCustom){
            categoryIcon.setVisibility(View.VISIBLE);
            MaterialIcons icon = MaterialIcons.md_language;
            // mutate() gives this drawable its own state, so the tint does not change other users
            // of the same resource.
            Drawable alpha = context.getResources().getDrawable(R.drawable.change_language);
            alpha.mutate().setColorFilter(Color.parseColor(menuConfig.colorForMenuText), PorterDuff.Mode.SRC_ATOP);
            if(settingsIconFromRes){
                categoryIcon.setImageResource(R.drawable.ic_language);
            }
            else {
                categoryIcon.setImageDrawable(alpha);
            }

        }

        if(category.type.equalsIgnoreCase("popularNews")&&showCustom){
            categoryIcon.setVisibility(View.VISIBLE);
            MaterialIcons icon = MaterialIcons.md_trending_up;
            IconDrawable iconDrawable = new IconDrawable(context, icon).color(Color.parseColor(menuConfig.colorForMenuText)).actionBarSize();


            if(settingsIconFromRes){
                categoryIcon.setImageResource(R.drawable.ic_settings);
            }
            else {
                categoryIcon.setImageDrawable(iconDrawable);
            }
            }

        if(category.type.equalsIgnoreCase("userFeed")&&showCustom){
            categoryIcon.setVisibility(View.VISIBLE);
            IconDrawable iconDrawable = new IconDrawable(context,FontAwesomeIcons.fa_feed);
            iconDrawable.color(Color.parseColor(menuConfig.colorForMenuText));
            iconDrawable.actionBarSize();

            if(settingsIconFromRes){
                categoryIcon.setImageResource(R.drawable.ic_my_news);
            }
            else {
                categoryIcon.setImageDrawable(iconDrawable);
            }
            }

        if(category.type.equalsIgnoreCase("login")&&showCustom){
            categoryIcon.setVisibility(View.VISIBLE);

            IconDrawable iconDrawable = new IconDrawable(context,FontAwesomeIcons.fa_user);
            iconDrawable.color(Color.parseColor(menuConfig.colorForMenuText));
            iconDrawable.actionBarSize();

            if(settingsIconFromRes){
                categoryIcon.setImageResource(R.drawable.ic_settings);
            }
            else {
                categoryIcon.setImageDrawable(iconDrawable);
            }
            }

        if(category.type.equalsIgnoreCase("poll")&&showCustom){
            categoryIcon.setVisibility(View.VISIBLE);
            MaterialIcons icon = MaterialIcons.md_poll;
            IconDrawable iconDrawable = new IconDrawable(context, icon).color(Color.parseColor(menuConfig.colorForMenuText)).actionBarSize();



            if(settingsIconFromRes){
                categoryIcon.setImageResource(R.drawable.ic_settings);
            }
            else {
                categoryIcon.setImageDrawable(iconDrawable);
            }
            }

        if(category.type.equalsIgnoreCase("goodnews")&&showCustom){
            categoryIcon.setVisibility(View.VISIBLE);

            IconDrawable iconDrawable = new IconDrawable(context,FontAwesomeIcons.fa_smile_o);
            iconDrawable.color(Color.parseColor(menuConfig.colorForMenuText));
            iconDrawable.actionBarSize();

            if(settingsIconFromRes){
                categoryIcon.setImageResource(R.drawable.ic_good_news);
            }
            else {
                categoryIcon.setImageDrawable(iconDrawable);
            }
        }

        if(category.type.equalsIgnoreCase("ssologin")&&showCustom){
            categoryIcon.setVisibility(View.VISIBLE);
            IconDrawable iconDrawable;
            // A Name of "Login" gets a sign-in icon and the profile string gets a user icon. Any
            // other name gets sign-out. In resource mode only "Login" maps to ic_login, and every
            // other name, including the profile name, uses ic_logout.
            if(category.Name.equalsIgnoreCase("Login")) {

                iconDrawable = new IconDrawable(context,FontAwesomeIcons.fa_sign_in);
                iconDrawable.color(Color.parseColor(menuConfig.colorForMenuText));
                iconDrawable.actionBarSize();

            }
            else if(category.Name.equalsIgnoreCase(context.getString(R.string.profile))) {
                iconDrawable = new IconDrawable(context,FontAwesomeIcons.fa_user);
                iconDrawable.color(Color.parseColor(menuConfig.colorForMenuText));
                iconDrawable.actionBarSize();
            }
            else {
                iconDrawable = new IconDrawable(context,FontAwesomeIcons.fa_sign_out);
                iconDrawable.color(Color.parseColor(menuConfig.colorForMenuText));
                iconDrawable.actionBarSize();
            }

            if(settingsIconFromRes){
                if(category.Name.equalsIgnoreCase("Login")) {
                    categoryIcon.setImageResource(R.drawable.ic_login);
                }
                else {
                    categoryIcon.setImageResource(R.drawable.ic_logout);
                }
            }
            else {
                categoryIcon.setImageDrawable(iconDrawable);
            }
        }

    }


	 /**
	  * Updates the header views captured in bindProfileHeader from the current Firebase user. A
	  * signed-in user gets a "Welcome" line with the display name, the photo loaded by Glide or
	  * the default icon, and a "Logout" button. Without a user, guest text, the default icon and
	  * "Login" are shown.
	  */
	 private void refreshProfileHeader() {
        nameText.setVisibility(View.VISIBLE);
        FirebaseUser currentUser = FirebaseAuth.getInstance().getCurrentUser();

        if (currentUser != null) {
            Helper.getStringPref(context,"USER_DATA","USER_DISPLAY_NAME");
            String personImg = null;
            if(currentUser.getPhotoUrl() != null) {
                personImg = currentUser.getPhotoUrl().toString();
            }

            nameText.setText("Welcome "+ currentUser.getDisplayName());
            nameText.setTextSize(15);
            if(Helper.isNonEmpty(personImg)) {
                Glide.with(context)
                        .load(personImg)
                        .into(profileImage);

            } else {
                profileImage.setImageDrawable(defaultProfileIcon);
            }
            loginButton.setText("Logout");
        } else {
            nameText.setText("Welcome Guest, login to sync your shelf across devices.");
            nameText.setTextSize(15);
            loginButton.setText("Login");
            profileImage.setImageDrawable(defaultProfileIcon);
        }
    }

	/**
	 * Looks up the header views, colours them from menuConfig and builds the default avatar, then
	 * refreshes the header for the current sign-in state. Tapping the header forwards to the
	 * drawer callback.
	 */
	private void bindProfileHeader(final int groupPosition, final boolean isExpanded,
			View view, final ExpandableListView elv, Category category) {
		profileLayout = (RelativeLayout)view.findViewById(R.id.userProfileParentRL);
		profileLayout.setBackgroundColor(Color.parseColor(menuConfig.colorForMenu));
		nameText = (TextView) view.findViewById(R.id.name);
        nameText.setTextColor(Color.parseColor(menuConfig.colorForMenuText));
        loginButton = (TextView) view.findViewById(R.id.login_logoutBT);

        View borderView = view.findViewById(R.id.borderView);

        loginButton.setTextColor(Color.parseColor(menuConfig.colorForMenuText));
        profileImage = (ImageView) view.findViewById(R.id.img_profile);

        borderView.setBackgroundColor(Color.parseColor(menuConfig.colorForMenuText));
        IconDrawable drawable = new IconDrawable(context,FontAwesomeIcons.fa_user);
        drawable.color(Color.parseColor(menuConfig.colorForMenuText));
        // The default icon is built at 75 dp before refreshProfileHeader runs, because both of its
        // branches may show it.
        drawable.sizeDp(75);
        defaultProfileIcon = drawable;

        refreshProfileHeader();
        profileLayout.setOnClickListener(v -> {
            notifyCallback();
        });
	}

     
     /*********** Categories List ************/

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Reads subCategories directly, whatever the tabs setting says. When tabs are on,
		// getChildrenCount returns 0, so this is not reached for those groups.
		return categories.get(groupPosition).subCategories.get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Every id is 0, which matches hasStableIds returning false.
		return 0;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
							 boolean isLastChild, View view, ViewGroup parent) {
		Category category = categories.get(groupPosition).subCategories.get(childPosition);
		// Child rows reuse the recycled view because they all share one layout, unlike group rows.
		if(view == null)
			view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
					R.layout.drawer_list_item_child, parent, false);

		TextView menuTextView = (TextView) view.findViewById(R.id.menuTextView);
        ImageView categoryIcon = (ImageView) view.findViewById(R.id.categoryIcon);
		// The three leading spaces indent child text under its group.
		menuTextView.setText("   " + category.Name);
        try {
            // If subMenuConfig is missing, the exception is printed and the layout's default text
            // size stays.
            menuTextView.setTextSize(menuConfig.subMenuConfig.fontSizeMobile);
        }catch (Exception e){
            e.printStackTrace();
        }
        menuTextView.setTextColor(Color.parseColor(menuConfig.colorForMenuText));
		// A child is highlighted only when both its group and its child index match the selection.
		if (groupPosition == selectedIndices[0] &&           																	// highlight the selected subcategory
				childPosition == selectedIndices[1] ) {
			menuTextView.setTextColor(Color.parseColor(menuConfig.highlightedMenuTextColor));

			view.setBackgroundColor(Color.parseColor(menuConfig.colorForDrawerSelector));
		} else {
			
			menuTextView.setTextColor(Color.parseColor(menuConfig.colorForMenuText));

            if (gradientConfig!=null && gradientConfig.gradientStatus)        	view.setBackgroundColor(Color.TRANSPARENT);
			else view.setBackgroundColor(Color.parseColor(menuConfig.colorForMenu));
        }
        if(!category.icon.equalsIgnoreCase("")) {

            categoryIcon.setVisibility(View.VISIBLE);
            Picasso.get().load(category.icon).error(R.drawable.placeholder_default_image).placeholder(R.drawable.placeholder_default_image).into(categoryIcon);
        }
        else categoryIcon.setVisibility(View.GONE);

		return view;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
        // Reads the configuration on every call. When the flag is true, every group reports zero
        // children, so groups cannot expand and no child rows are created.
        boolean subMenuAsTabs = AppConfiguration.getInstance(context).design.menuConfig.isSubMenuAsTabsEnabled;
        return subMenuAsTabs ? 0 : categories.get(groupPosition).subCategories.size();
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return 0;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return categories.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return categories.size();
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View view, ViewGroup parent) {
		Category category = categories.get(groupPosition);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// if position is 0 and if user is signin then show the profile header.
		if( signedInMode && groupPosition == 0 ) {
			view = inflater.inflate(R.layout.nav_sigin_layout_epaper, null);
		} else {
			view = inflater.inflate(R.layout.drawer_list_item, null);
		}
		
		if( signedInMode && groupPosition == 0 ) {
			// The parent is cast to ExpandableListView, so this adapter relies on being attached
			// to one.
			bindProfileHeader(groupPosition, isExpanded, view, (ExpandableListView) parent, category);
		} else {
			bindCategoryView(groupPosition, isExpanded, view, (ExpandableListView) parent, category);
		}		
		return view;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public void onGroupCollapsed(int groupPosition) {
		super.onGroupCollapsed(groupPosition);
	}


	@Override
	public void onGroupExpanded(int groupPosition) {
		super.onGroupExpanded(groupPosition);
	}
}
