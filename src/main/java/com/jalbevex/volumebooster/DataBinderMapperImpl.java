/*
 * Turns a layout resource id and an inflated root view into the matching binding object for four
 * layouts. getDataBinder maps the layout id to a small code through the static table, checks the
 * root view's tag against the expected "layout/<name>_0" string, and only then constructs the
 * binding. getLayoutId runs the same tag strings the other way. Layouts outside the table yield
 * null from both getDataBinder overloads.
 */
package com.jalbevex.volumebooster;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.jalbevex.volumebooster.binding.ActivityAboutBindingImpl;
import com.jalbevex.volumebooster.binding.ActivityHelpBindingImpl;
import com.jalbevex.volumebooster.binding.MainScreenBinding;
import com.jalbevex.volumebooster.binding.SubscriptionBinding;

import java.util.ArrayList;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {

  /**
   * Codes 1 to 4 select the switch case in getDataBinder. SparseIntArray.get returns 0 for an
   * absent key, which is why callers test for a code above zero.
   */
  private static final SparseIntArray LAYOUT_ID_TO_CODE = new SparseIntArray(4);

  static {
    LAYOUT_ID_TO_CODE.put(R.layout.activity_about, 1);
    LAYOUT_ID_TO_CODE.put(R.layout.activity_help, 2);
    LAYOUT_ID_TO_CODE.put(R.layout.activity_subscription, 3);
    LAYOUT_ID_TO_CODE.put(R.layout.fragment_start, 4);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // A fresh list is built on each call and holds only the data binding library's base adapters
    // mapper.
    final List<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // Example: R.layout.activity_help maps to 2, which builds ActivityHelpBindingImpl. An
    // unregistered layout maps to 0, skips the switch and reaches return null.
    int localizedLayoutId = LAYOUT_ID_TO_CODE.get(layoutId);
    if(localizedLayoutId > 0) {
      // A registered layout's root view must carry a tag. A missing tag throws RuntimeException,
      // and a tag other than the expected one throws IllegalArgumentException naming the tag
      // received.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  1: {
          if ("layout/activity_about_0".equals(tag)) {
            return new ActivityAboutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_about is invalid. Received: " + tag);
        }
        case  2: {
          if ("layout/activity_help_0".equals(tag)) {
            return new ActivityHelpBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_help is invalid. Received: " + tag);
        }
        // activity_subscription is bound by SubscriptionBinding and fragment_start by
        // MainScreenBinding, so the class names do not follow the layout names here.
        case  3: {
          if ("layout/activity_subscription_0".equals(tag)) {
            return new SubscriptionBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_subscription is invalid. Received: " + tag);
        }
        case  4: {
          if ("layout/fragment_start_0".equals(tag)) {
            return new MainScreenBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_start is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array returns null before any table lookup.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = LAYOUT_ID_TO_CODE.get(layoutId);
    // For a registered layout only the first view's tag is checked, and a missing one throws. No
    // binding is constructed from a view array, so every other path ends in null.
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // The root tags checked in getDataBinder; any other tag gives 0.
    if ("layout/activity_about_0".equals(tag)) {
      return R.layout.activity_about;
    }
    if ("layout/activity_help_0".equals(tag)) {
      return R.layout.activity_help;
    }
    if ("layout/activity_subscription_0".equals(tag)) {
      return R.layout.activity_subscription;
    }
    if ("layout/fragment_start_0".equals(tag)) {
      return R.layout.fragment_start;
    }
    return 0;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // No BR names are kept here; the base adapters mapper answers for its own ids.
    return null;
  }
}
