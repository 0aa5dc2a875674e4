/*
 * Maps layout resource ids and root-view tag strings to data binding classes for the intro
 * library's layouts, and binding ids to their names. getLayoutId turns a tag into a layout id.
 * getDataBinder uses that id plus the view's tag to pick a class, so the portrait and landscape
 * forms of a slide layout share one id but get different classes.
 */
package android.databinding;

import android.view.View;

import com.heinrichreimersoftware.materialintro.databinding.MiActivityIntroBinding;
import com.heinrichreimersoftware.materialintro.databinding.MiFragmentSimpleSlideBindingImpl;
import com.heinrichreimersoftware.materialintro.databinding.MiFragmentSimpleSlideBindingLandImpl;
import com.heinrichreimersoftware.materialintro.databinding.MiFragmentSimpleSlideScrollableBindingImpl;
import com.heinrichreimersoftware.materialintro.databinding.MiFragmentSimpleSlideScrollableBindingLandImpl;
import com.obsatra.shortcutsforsporify.R;

class DataBinderMapper {
  final static int TARGET_MIN_SDK = 19;
  public DataBinderMapper() {
  }
  /**
   * Unknown layout ids fall through the switch to null. The intro layout goes through its class's
   * static bind with no tag check. The two slide layouts need the root view's tag to choose a
   * form.
   */
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
    switch(layoutId) {
      case  R.layout.mi_activity_intro: {
        return MiActivityIntroBinding.bind(view, bindingComponent);
      }
      case  R.layout.mi_fragment_simple_slide: {
        // A "layout/" tag gives the portrait class and a "layout-land/" tag the landscape one; a
        // null tag or any other tag throws.
        final Object tag = view.getTag();
        if(tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if ("layout/mi_fragment_simple_slide_0".equals(tag)) {
          return new MiFragmentSimpleSlideBindingImpl(bindingComponent, view);
        }
        if ("layout-land/mi_fragment_simple_slide_0".equals(tag)) {
          return new MiFragmentSimpleSlideBindingLandImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for mi_fragment_simple_slide is invalid. Received: " + tag);
      }
      case  R.layout.mi_fragment_simple_slide_scrollable: {
        final Object tag = view.getTag();
        if(tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if ("layout/mi_fragment_simple_slide_scrollable_0".equals(tag)) {
          return new MiFragmentSimpleSlideScrollableBindingImpl(bindingComponent, view);
        }
        if ("layout-land/mi_fragment_simple_slide_scrollable_0".equals(tag)) {
          return new MiFragmentSimpleSlideScrollableBindingLandImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for mi_fragment_simple_slide_scrollable is invalid. Received: " + tag);
      }
    }
    return null;
  }

  /**
   * Returns null for every layout id and view array.
   */
  ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
    return null;
  }

  /**
   * Example: "layout/mi_fragment_simple_slide_0" and "layout-land/mi_fragment_simple_slide_0" both
   * give R.layout.mi_fragment_simple_slide; a null or unmatched tag gives 0.
   */
  int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    // The hash only narrows the choice; each case still compares the full string, so a different
    // tag with the same hash falls through to 0.
    switch(tag.hashCode()) {
      case -960528437: {
        if(tag.equals("layout/mi_activity_intro_0")) {
          return  R.layout.mi_activity_intro;
        }
        break;
      }
      case 1612553282: {
        if(tag.equals("layout/mi_fragment_simple_slide_scrollable_0")) {
          return  R.layout.mi_fragment_simple_slide_scrollable;
        }
        break;
      }
      case -104662078: {
        if(tag.equals("layout-land/mi_fragment_simple_slide_0")) {
          return  R.layout.mi_fragment_simple_slide;
        }
        break;
      }
      case 877592774: {
        if(tag.equals("layout-land/mi_fragment_simple_slide_scrollable_0")) {
          return  R.layout.mi_fragment_simple_slide_scrollable;
        }
        break;
      }
      case 25343430: {
        if(tag.equals("layout/mi_fragment_simple_slide_0")) {
          return  R.layout.mi_fragment_simple_slide;
        }
        break;
      }
    }
    return 0;
  }

  /**
   * Only index 0 exists, giving "_all"; negative or larger ids give null.
   */
  String convertBrIdToString(int id) {
    if (id < 0 || id >= InnerBrLookup.sKeys.length) {
        return null;
    }
    return InnerBrLookup.sKeys[id];
  }

  private static class InnerBrLookup {
    static String[] sKeys = new String[] {
      "_all"
    };
  }
}
