/*
 * Resolves data-binding classes for six library layouts. A layout resource id is first mapped to a
 * small local code, and then the view's tag, which must read "layout/<name>_0", picks which
 * binding implementation is built. getLayoutId maps the other way, from tag to layout id, and
 * convertBrIdToString gives names for variable ids. Layouts not in the table give null here, and
 * collectDependencies returns one further mapper as a dependency.
 */
package com.velsalin.fireworklibrary;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.library.baseAdapters.DataBinderMapperImpl;

import com.velsalin.fireworklibrary.databinding.CtaLayoutBindingImpl;
import com.velsalin.fireworklibrary.databinding.FireworkWebClientBindingImpl;
import com.velsalin.fireworklibrary.databinding.ImaVideoBindingImpl;
import com.velsalin.fireworklibrary.databinding.ItemPlayerBindingImpl;
import com.velsalin.fireworklibrary.databinding.ItemPlayerVariantBindingImpl;
import com.velsalin.fireworklibrary.databinding.VideoPlayerBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FireworkDataBinderMapper extends DataBinderMapper {
  /**
   * Local codes start at 1 because SparseIntArray.get returns 0 for an absent key, so 0 can mean
   * "not one of these layouts".
   */
  private static final int LAYOUT_FWACTIVITYWEBCLIENT = 1;

  private static final int LAYOUT_FWFRAGMENTDETAILINFO = 2;

  private static final int LAYOUT_FWFRAGMENTIMAVIEW = 3;

  private static final int LAYOUT_FWPLAYBACKITEM = 4;

  private static final int LAYOUT_FWPLAYBACKITEMVIDEOFIT = 5;

  private static final int LAYOUT_FWPLAYBACKITEMVIDEOFULLBLEED = 6;

  /**
   * Reading these ResourceLayouts fields runs that class's static initializer first, since its fw_
   * ids are assigned there rather than being compile-time constants.
   */
  private static final SparseIntArray viewIdMap = new SparseIntArray(6);

  static {
      viewIdMap.put(ResourceLayouts.fw_activity_web_client, LAYOUT_FWACTIVITYWEBCLIENT);
      viewIdMap.put(ResourceLayouts.fw_fragment_detailinfo, LAYOUT_FWFRAGMENTDETAILINFO);
      viewIdMap.put(ResourceLayouts.fw_fragment_ima_view, LAYOUT_FWFRAGMENTIMAVIEW);
      viewIdMap.put(ResourceLayouts.fw_playback_item, LAYOUT_FWPLAYBACKITEM);
      viewIdMap.put(ResourceLayouts.fw_playback_item_video_fit, LAYOUT_FWPLAYBACKITEMVIDEOFIT);
      viewIdMap.put(ResourceLayouts.fw_playback_item_video_full_bleed, LAYOUT_FWPLAYBACKITEMVIDEOFULLBLEED);
  }
  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new DataBinderMapperImpl());
    return result;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // Unknown layout ids map to 0 and go straight to returning null.
    int localizedLayoutId = viewIdMap.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      // A known layout whose view has no tag throws instead of returning null.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        // Each case accepts only the exact tag for its layout; any other tag, e.g.
        // "layout/fw_playback_item_1" on a fw_playback_item view, throws with the received value.
        case  LAYOUT_FWACTIVITYWEBCLIENT: {
          if ("layout/fw_activity_web_client_0".equals(tag)) {
            return new FireworkWebClientBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fw_activity_web_client is invalid. Received: " + tag);
        }
        case  LAYOUT_FWFRAGMENTDETAILINFO: {
          if ("layout/fw_fragment_detailinfo_0".equals(tag)) {
            return new CtaLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fw_fragment_detailinfo is invalid. Received: " + tag);
        }
        case  LAYOUT_FWFRAGMENTIMAVIEW: {
          if ("layout/fw_fragment_ima_view_0".equals(tag)) {
            return new ImaVideoBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fw_fragment_ima_view is invalid. Received: " + tag);
        }
        case  LAYOUT_FWPLAYBACKITEM: {
          if ("layout/fw_playback_item_0".equals(tag)) {
            return new VideoPlayerBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fw_playback_item is invalid. Received: " + tag);
        }
        case  LAYOUT_FWPLAYBACKITEMVIDEOFIT: {
          if ("layout/fw_playback_item_video_fit_0".equals(tag)) {
            return new ItemPlayerBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fw_playback_item_video_fit is invalid. Received: " + tag);
        }
        case  LAYOUT_FWPLAYBACKITEMVIDEOFULLBLEED: {
          if ("layout/fw_playback_item_video_full_bleed_0".equals(tag)) {
            return new ItemPlayerVariantBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fw_playback_item_video_full_bleed is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // Null and unknown tags both give 0.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = LayoutTagMap.tagToLayoutId.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array returns null before any lookup.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = viewIdMap.get(layoutId);
    // For the six known layouts, only the first view's tag is checked; apart from that check,
    // every path returns null.
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Ids with no entry give null, since SparseArray.get returns null for missing keys.
    String localizedName = BrIdNames.brNames.get(localId);
    return localizedName;
  }

  /**
   * Kept in a nested class, so the map is built when getLayoutId first touches it, not when the
   * mapper class loads.
   */
  private static class LayoutTagMap {
    /**
     * Keys are the same tag strings that getDataBinder compares against.
     */
    static final HashMap<String, Integer> tagToLayoutId = new HashMap<String, Integer>(6);

    static {
      tagToLayoutId.put("layout/fw_activity_web_client_0", ResourceLayouts.fw_activity_web_client);
      tagToLayoutId.put("layout/fw_fragment_detailinfo_0", ResourceLayouts.fw_fragment_detailinfo);
      tagToLayoutId.put("layout/fw_fragment_ima_view_0", ResourceLayouts.fw_fragment_ima_view);
      tagToLayoutId.put("layout/fw_playback_item_0", ResourceLayouts.fw_playback_item);
      tagToLayoutId.put("layout/fw_playback_item_video_fit_0", ResourceLayouts.fw_playback_item_video_fit);
      tagToLayoutId.put("layout/fw_playback_item_video_full_bleed_0", ResourceLayouts.fw_playback_item_video_full_bleed);
    }
  }

  private static class BrIdNames {
    static final SparseArray<String> brNames = new SparseArray<String>(6);

    static {
      brNames.put(0, "_all");
      brNames.put(1, "detailInfoInterface");
      brNames.put(2, "pos");
      brNames.put(3, "video");
      brNames.put(4, "eventHandler");
    }
  }
}
