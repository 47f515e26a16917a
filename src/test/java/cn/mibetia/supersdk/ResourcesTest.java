/*
 * Uses reflection on the R class of the package under test to check that every id it holds
 * resolves to a resource that Robolectric can load. Each test reads one R nested class through the
 * constants helpers, which return a name-to-id map. It then either loads each resource or asserts
 * on the result. The layout test inflates every layout and checks that each id constant appears in
 * at least one inflated view tree.
 */
package cn.mibetia.supersdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Loads every resource that the R class of the package under test indexes, by the id R gives it.
 * The package is the one whose apk this run's test_config.properties names: one surefire execution each.
 */
@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final Resources resources = context.getResources();

    /** The constants of R's nested class for one resource type, by name. */
    private Map<String, Integer> constants(Class<?> type) throws IllegalAccessException {
        Map<String, Integer> constants = new LinkedHashMap<>();
        // getFields returns only public fields, and getInt(null) reads them as static ints, so any
        // non-int or instance field would throw and fail the test.
        for (Field field : type.getFields()) {
            constants.put(field.getName(), field.getInt(null));
        }
        return constants;
    }

    private Map<String, Integer> constants(String type) throws Exception {
        // Nested classes use the binary name with '$', so R.string becomes "<package>.R$string". A
        // resource type with no entries has no such class, and Class.forName then throws.
        return constants(Class.forName(context.getPackageName() + ".R$" + type));
    }

    @Test
    public void everyConstantNamesItsResource() throws Exception {
        Class<?>[] types = Class.forName(context.getPackageName() + ".R").getClasses();
        // Stops the test from passing with no checks when reflection finds no nested classes.
        assertTrue(types.length > 0);
        for (Class<?> type : types) {
            for (Map.Entry<String, Integer> constant : constants(type).entrySet()) {
                // For example, R.string.title must resolve back to "<package>:string/title".
                assertEquals(context.getPackageName() + ":" + type.getSimpleName() + "/" + constant.getKey(),
                        resources.getResourceName(constant.getValue()));
            }
        }
    }

    @Test
    public void stringsAreNotEmpty() throws Exception {
        for (Map.Entry<String, Integer> string : constants("string").entrySet()) {
            assertFalse(string.getKey(), resources.getString(string.getValue()).isEmpty());
        }
    }

    @Test
    public void colorsDrawablesAndAnimsLoad() throws Exception {
        for (int color : constants("color").values()) {
            // The result is discarded, so the only check is that getColor does not throw for an
            // unresolvable id.
            resources.getColor(color, context.getTheme());
        }
        for (Map.Entry<String, Integer> drawable : constants("drawable").entrySet()) {
            assertNotNull(drawable.getKey(), resources.getDrawable(drawable.getValue(), context.getTheme()));
        }
        for (Map.Entry<String, Integer> anim : constants("anim").entrySet()) {
            assertNotNull(anim.getKey(), AnimationUtils.loadAnimation(context, anim.getValue()));
        }
    }

    @Test
    public void stylesApply() throws Exception {
        for (int style : constants("style").values()) {
            // A new theme for each style stops the attributes of earlier styles from hiding a
            // style that fails to apply.
            resources.newTheme().applyStyle(style, true);
        }
    }

    @Test
    public void layoutsInflateWithEveryId() throws Exception {
        Set<Integer> found = new HashSet<>();
        for (int layout : constants("layout").values()) {
            // Ids from all layouts share one set, so each id only needs to appear in some layout.
            collectIds(LayoutInflater.from(context).inflate(layout, null), found);
        }
        for (Map.Entry<String, Integer> id : constants("id").entrySet()) {
            assertTrue(id.getKey(), found.contains(id.getValue()));
        }
    }

    private static void collectIds(View view, Set<Integer> found) {
        // Views without an id add View.NO_ID too. The recursion goes depth-first through every
        // nested ViewGroup.
        found.add(view.getId());
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectIds(group.getChildAt(i), found);
            }
        }
    }
}
