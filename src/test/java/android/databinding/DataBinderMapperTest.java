/*
 * Checks the data-binding mapper under Robolectric: inflating the scrollable slide layout gives
 * its generated binding, a root view with no tag or with another layout's tag is rejected, a
 * layout without bindings gives null, and layout tags and binding ids map back to ids and names.
 */
package android.databinding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.view.LayoutInflater;
import android.view.View;

import com.heinrichreimersoftware.materialintro.databinding.MiFragmentSimpleSlideScrollableBindingImpl;
import com.obsatra.shortcutsforsporify.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DataBinderMapperTest {

    /**
     * JUnit makes a new test instance per test, so each test gets its own mapper.
     */
    private final DataBinderMapper mMapper = new DataBinderMapper();

    /**
     * Passes a null component and checks only the start of the message. fail() throws an
     * AssertionError, which is not a RuntimeException, so the catch cannot swallow it.
     */
    private void assertRejects(Object tag, String message) {
        View view = new View(RuntimeEnvironment.getApplication());
        view.setTag(tag);
        try {
            mMapper.getDataBinder(null, view, R.layout.mi_fragment_simple_slide);
            fail();
        } catch (RuntimeException e) {
            assertTrue(e.getMessage(), e.getMessage().startsWith(message));
        }
    }

    @Test
    public void slideRootTagChoosesBindingAndBadTagsAreRejected() {
        ViewDataBinding binding = DataBindingUtil.inflate(LayoutInflater.from(RuntimeEnvironment.getApplication()),
                R.layout.mi_fragment_simple_slide_scrollable, null, false);
        assertTrue(binding instanceof MiFragmentSimpleSlideScrollableBindingImpl);

        assertRejects(null, "view must have a tag");
        // A tag from mi_activity_intro is refused when the view is bound as
        // mi_fragment_simple_slide.
        assertRejects("layout/mi_activity_intro_0", "The tag for mi_fragment_simple_slide is invalid");
        // The widget layout has no binding, so even an untagged view gives null instead of an
        // error.
        assertNull(mMapper.getDataBinder(null, new View(RuntimeEnvironment.getApplication()), R.layout.widget));
    }

    @Test
    public void tagsAndBindingIdsMapBack() {
        // The landscape and default tags both map to the one layout id.
        assertEquals(R.layout.mi_fragment_simple_slide, mMapper.getLayoutId("layout-land/mi_fragment_simple_slide_0"));
        assertEquals(R.layout.mi_fragment_simple_slide, mMapper.getLayoutId("layout/mi_fragment_simple_slide_0"));
        // An unknown tag and a null tag both give 0.
        assertEquals(0, mMapper.getLayoutId("layout/unknown_0"));
        assertEquals(0, mMapper.getLayoutId(null));
        // Only id 0 has a name, "_all"; 1 and -1 give null.
        assertEquals("_all", mMapper.convertBrIdToString(0));
        assertNull(mMapper.convertBrIdToString(1));
        assertNull(mMapper.convertBrIdToString(-1));
    }
}
