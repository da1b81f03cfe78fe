/*
 * Writes single values into the shared "share_data" preferences file, choosing the typed putter
 * from the value's runtime class. The write is finished through EditorCompat, which calls apply
 * when the Editor has it and falls back to commit. The dynamic-detail height is saved and read
 * separately with commit.
 */
package cn.garteno.acg.base.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class PrefsUtils {
    public static void putValue(Context context, String name, Object object) {
        SharedPreferences.Editor edit = context.getSharedPreferences("share_data", Context.MODE_PRIVATE).edit();
        // object must be non-null: null fails every instanceof test and reaches object.toString().
        // Types not listed, such as Double, are stored as their toString text and must be read
        // back with getString.
        if (object instanceof String)
            edit.putString(name, (String) object);
        else if (object instanceof Integer)
            edit.putInt(name, (Integer) object);
        else if (object instanceof Boolean)
            edit.putBoolean(name, (Boolean) object);
        else if (object instanceof Float)
            edit.putFloat(name, (Float) object);
        else if (object instanceof Long)
            edit.putLong(name, (Long) object);
        else
            edit.putString(name, object.toString());
        EditorCompat.applyEditor(edit);
    }

    private static class EditorCompat {
        /**
         * Looked up once at class initialization; it is null only when Editor has no public apply
         * method.
         */
        private static final Method applyMethod = findApplyMethod();

        private static Method findApplyMethod() {
            Method method;
            try {
                method = SharedPreferences.Editor.class.getMethod("apply");
            } catch (NoSuchMethodException unused) {
                method = null;
            }
            return method;
        }

        /**
         * Any reflection failure drops to the commit call below, so the edit is still written by
         * one path or the other.
         */
        public static void applyEditor(SharedPreferences.Editor editor) {
            try {
                if (applyMethod != null) {
                    applyMethod.invoke(editor);
                    return;
                }
            } catch (IllegalArgumentException unused) {
            } catch (IllegalAccessException unused) {
            } catch (InvocationTargetException unused) {
            }
            editor.commit();
        }
    }

    public static void saveDynamicDetailHeight(Context context, int height) {
        SharedPreferences.Editor edit = context.getSharedPreferences("share_data", Context.MODE_PRIVATE).edit();
        edit.putInt("dynamic_detail_height", height);
        edit.commit();
    }

    public static int getDynamicDetailHeight(Context context) {
        SharedPreferences sp = context.getSharedPreferences("share_data", Context.MODE_PRIVATE);
        // 0 when no height has been saved yet.
        return sp.getInt("dynamic_detail_height", 0);
    }
}
