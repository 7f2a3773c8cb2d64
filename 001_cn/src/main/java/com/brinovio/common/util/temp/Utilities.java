/*
 * Collects static Android helpers for view geometry, text measuring and cutting, time zone
 * conversion, placeholder formatting and byte reordering, plus reflective access to private View,
 * TextView, ScrollView and EdgeEffect fields or methods looked up by name. The text methods share
 * one lazily created Paint, and each of them sets the text size again before measuring. The
 * reflective methods catch exceptions, print the stack trace and return false or null, or nothing,
 * instead of throwing. The public clearPaint and srcPaint get their transfer modes once, in the
 * static initializer.
 */
package com.brinovio.common.util.temp;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewParent;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.brinovio.common.util.Should;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.TimeZone;

public final class Utilities {
  /**
   * Shared by cutStringForWidth, getStringWidth and getSuitableString; its text size is whatever
   * the last caller set, so each of them sets it again before use.
   */
  private static Paint paint;
  /**
   * Used only by cutStringForWidth, which copies paint into it because TextUtils.ellipsize takes a
   * TextPaint.
   */
  private static TextPaint textPaint;
  
  /**
   * clearPaint erases the pixels it is drawn over, and srcPaint replaces destination pixels with
   * the source, alpha included.
   */
  public static final Paint clearPaint = new Paint();
    public static final Paint srcPaint = new Paint();
    
    static {
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        srcPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
    }
    
    /**
     * Local copies of View's over-scroll mode values, passed through reflection by
     * setViewOverScrollMode.
     */
    private static final int OVER_SCROLL_IF_CONTENT_SCROLLS = 1;
    private static final int OVER_SCROLL_NEVER = 2;
    
    /**
     * Same value as View.SYSTEM_UI_FLAG_HIDE_NAVIGATION, kept here because hideNavigationBar calls
     * setSystemUiVisibility through reflection.
     */
    private static final int SYSTEM_UI_FLAG_HIDE_NAVIGATION = 2;
    
    /**
     * Names of the public setters on the scroll bar drawable object that setScrollbarDrawable
     * looks up by name.
     */
    private static final String SCROLLBAR_DRAWABLE_SET_VERTICAL_THUMB = "setVerticalThumbDrawable";
    private static final String SCROLLBAR_DRAWABLE_SET_VERTICAL_TRACK = "setVerticalTrackDrawable";
    private static final String SCROLLBAR_DRAWABLE_SET_HORIZONTAL_THUMB = "setHorizontalThumbDrawable";
    private static final String SCROLLBAR_DRAWABLE_SET_HORIZONTAL_TRACK = "setHorizontalTrackDrawable";
    
    /**
     * Never reset, so each generateID call in a process gets the next value: first 0x60000000,
     * then 0x60000001.
     */
    private static int id_base = 0x60000000;
    
    public static int generateID() {
        return id_base++;
    }

    /** 
     * 创建一个ColorStateList对象
     * 
     * @param nDefaultColor 默认颜色
     * @param nPressedColor 获得焦点时颜色
     * @param nSelectedColor 选中时的颜色
     */
    public static ColorStateList getColorStateList(int nDefaultColor, int nPressedColor, int nSelectedColor) {
        ColorStateList colorStateList = null;
        try {
            // ColorStateList takes the first state set that matches, so the order matters:
            // selected wins when a view is both selected and pressed, and the empty set, which
            // matches any state, must stay last as the default. The result is null only if
            // construction throws.
            int[] colors = new int[] { nSelectedColor, nPressedColor, nDefaultColor };
            int[][] states = new int[3][];
            states[0] = new int[] { android.R.attr.state_selected };
            states[1] = new int[] { android.R.attr.state_pressed };
            states[2] = new int[] {};
            colorStateList = new ColorStateList(states, colors);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return colorStateList;
    }
    
    /**
     * Adds up getLeft and getTop of the child and of each parent below ancestors, without
     * subtracting scroll. Example: a child at left 10 in a parent at left 20 whose parent is
     * ancestors gives outLoc[0] = 30. Returns false for null input or when the chain ends without
     * reaching ancestors, and outLoc then keeps the partial sum.
     */
    public static boolean getChildLocationRelativeToAncestors(View ancestors, View child, int[] outLoc) {
        boolean ret = true;
        if (child == null || ancestors == null || outLoc == null) {
            ret = false;
        } else {
            outLoc[0] = child.getLeft();
            outLoc[1] = child.getTop();
            ViewParent parent = child.getParent();
            while (parent instanceof View && parent != ancestors) {
                View view = (View)parent;
                outLoc[0] += view.getLeft();
                outLoc[1] += view.getTop();
                parent = view.getParent();
            }
            if (parent != ancestors) {
                ret = false;
            }
        }
        
        return ret;
    }
    
    /**
     * 把Sp转换为Pixels
     * 
     * @param context
     * @param sp
     * @return
     */
    public static float convertSpToPixels(Context context, float sp) {
        // scaledDensity follows the user's font size setting, and the float result is not rounded:
        // 14 sp at 2.0 gives 28.0.
        float scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
        return sp * scaledDensity;
    }
    
    /**
     * 把dip转换为pix
     * 
     * @param context
     * @param dips
     * @return
     */
    public static float convertDipToPixels(Context context, float dips) {
        float density = context.getResources().getDisplayMetrics().density;
        // The 0.5 makes a caller's int cast round to nearest: 3 dp at density 1.5 gives 4.5 + 0.5
        // = 5.0, cast to 5, where truncating 4.5 would give 4.
        return dips * density + 0.5f;
    }
    
    /**
     * 根据控件的最大宽度，来截取字符串,超出范围的字符串添加"..." </br><b> 注意：
     * 1.只能用于水平的文本的截取; 2.只是根据 textSize 计算宽度，没有考虑粗体，字符space 等属性。
     * </b>
     * 
     * @param target
     *            目标字符串
     * @param textsize
     *            文字尺寸
     * @param limitedWidth
     *            文字限制宽度
     * @return 目标字符串
     */
    public static String cutStringForWidth(String target,
            int textsize,
            int limitedWidth,
            TextUtils.TruncateAt ellipsisType) {
        if (paint == null) {
            paint = new Paint();
        }
        
        if (textPaint == null) {
            textPaint = new TextPaint();
        }
        
        // A null target or a non-positive width gives null, an empty target comes back as it is,
        // and any other target is ellipsized.
        String cutString = "";
        if (target == null) {
            cutString = null;
        } else if (target.length() == 0) {
            cutString = target;
        } else if (limitedWidth <= 0) {
            cutString = null;
        } else {
            paint.setTextSize(textsize);
            
            // TextUtils.ellipsize needs a TextPaint with the new size; it returns the whole text
            // when it fits, else a shortened form with the ellipsis placed by ellipsisType.
            textPaint.set(paint);
            
            // 截取字符串
            cutString = String.valueOf(TextUtils.ellipsize(target,
                    textPaint,
                    limitedWidth,
                    ellipsisType));
        }
        return cutString;
    }
    
    public static int getStringWidth(float textSize, String srcStr) {
        int width = 0;
        
        // A size of zero or less, or null text, gives 0; otherwise the float width is truncated,
        // so 42.9 px reports 42.
        if (textSize > 0 && srcStr != null) {
            if (paint == null) {
                paint = new Paint();
            }
            
            paint.setTextSize(textSize);
            
            width = (int)paint.measureText(srcStr);
        }
        
        return width;
    }
    
    /**
     * 隐藏导航栏，底部的虚拟按键区域
     * 
     * @param view
     * @return true 表示设置成功
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public static boolean hideNavigationBar(View view) {
        boolean bSucc = true;
        
        try {
            // The method is found and invoked through reflection, and a missing method, a null
            // view or any exception from the call is caught and gives false.
            Method setSystemUiVisibility = View.class.getMethod("setSystemUiVisibility",
                    int.class);
            
            setSystemUiVisibility.invoke(view, SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            
        } catch (Exception e) {
            e.printStackTrace();
            bSucc = false;
        }
        
        return bSucc;
    }
    
    /**
     * The four setters differ only in the setter name they pass to setScrollbarDrawable.
     */
    public static boolean setScrollbarVerticalThumbDrawable(View view, Drawable drawable) {
        return setScrollbarDrawable(view, drawable, SCROLLBAR_DRAWABLE_SET_VERTICAL_THUMB);
    }
    
    public static boolean setScrollbarVerticalTrackDrawable(View view, Drawable drawable) {
        return setScrollbarDrawable(view, drawable, SCROLLBAR_DRAWABLE_SET_VERTICAL_TRACK);
        
    }
    
    public static boolean setScrollbarHorizontalThumbDrawable(View view, Drawable drawable) {
        return setScrollbarDrawable(view, drawable, SCROLLBAR_DRAWABLE_SET_HORIZONTAL_THUMB);
        
    }
    
    public static boolean setScrollbarHorizontalTrackDrawable(View view, Drawable drawable) {
        return setScrollbarDrawable(view, drawable, SCROLLBAR_DRAWABLE_SET_HORIZONTAL_TRACK);
    }
    
    /**
     * Works in two steps: getScrollBarDrawableObject reads the drawable from the view's private
     * scroll cache, then the named setter taking a Drawable is found on that object's runtime
     * class and invoked. Returns false when the view has no scroll cache or when the lookup or the
     * call fails.
     */
    public static boolean setScrollbarDrawable(View view, Drawable drawable, String functionName) {
        boolean bSucc = true;
        
        try {
            Object scrollbarDrawableObject = getScrollBarDrawableObject(view);
            
            if (scrollbarDrawableObject != null) {
                Class<?> scrollbarDrawableObjectClass = scrollbarDrawableObject.getClass();
                
                Method setDrawableMethod = scrollbarDrawableObjectClass.getMethod(functionName,
                        Drawable.class);
                
                setDrawableMethod.invoke(scrollbarDrawableObject, drawable);
            } else {
                bSucc = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            bSucc = false;
        }
        
        return bSucc;
    }
    
    /**
     * Reads View's private mScrollCache, then that object's scrollBar field. getDeclaredField is
     * called on View.class because it only finds fields declared by that exact class. Returns null
     * when the cache is null or any step throws.
     */
    public static Object getScrollBarDrawableObject(View view) {
        Object scrollBarDrawable = null;
        
        try {
            Class<?> viewClass = View.class;
            
            Field viewScrollCache = viewClass.getDeclaredField("mScrollCache");
            
            viewScrollCache.setAccessible(true);
            
            Object originalScrollCache = viewScrollCache.get(view);
            
            if (originalScrollCache != null) {
                Class<?> scrollCacheClass = originalScrollCache.getClass();
                
                Field scrollBarDrawableField = scrollCacheClass.getDeclaredField("scrollBar");
                
                scrollBarDrawableField.setAccessible(true);
                
                scrollBarDrawable = scrollBarDrawableField.get(originalScrollCache);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return scrollBarDrawable;
    }
    
    /**
     * 注意： 该版本仅在Android 3.0 之后支持，如果 3.0 之前不支持
     * 
     * @param textView
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private static void setCursorDrawableRes(TextView textView) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            try {
                Field cursorDrawableResField = TextView.class.getDeclaredField("mCursorDrawableRes");
                
                cursorDrawableResField.setAccessible(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
            
        }
        
    }
    
    /**
     * Follows TextView's private mEditor to its mCursorDrawable field and returns that object
     * untyped; null below Honeycomb, with no editor, or when a field is missing.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private static Object getCursorDrawableArrayObject(TextView textView) {
        Object cursorDrawableArray = null;
        
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            try {
                
                Field editorField = TextView.class.getDeclaredField("mEditor");
                
                editorField.setAccessible(true);
                
                Object editor = editorField.get(textView);
                
                if (editor != null) {
                    Field drawableForCursorField = editor.getClass()
                            .getDeclaredField("mCursorDrawable");
                    
                    drawableForCursorField.setAccessible(true);
                    
                    cursorDrawableArray = drawableForCursorField.get(editor);
                }
                
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        
        return cursorDrawableArray;
    }
    
    public static void setCursorDrawable(TextView textView, Drawable drawable) {
        
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            try {
                setCursorDrawableRes(textView);
                // The cursor object is used as an array, and slots 0 and 1 both get the same
                // drawable; Array.set throws when it is no array or has fewer than two slots, and
                // that is caught and printed.
                Object cursorDrawableArray = getCursorDrawableArrayObject(textView);
                if (cursorDrawableArray != null) {
                    Array.set(cursorDrawableArray, 0, drawable);
                    Array.set(cursorDrawableArray, 1, drawable);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * 启用EdgeEffect
     * 
     * @param view
     *            通常为ScrollView 或者ListView
     * @return true 表示大于或等于API level 9
     */
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public static boolean enableEdgeEffect(View view) {
        return setViewOverScrollMode(view, OVER_SCROLL_IF_CONTENT_SCROLLS);
    }
    
    /**
     * 禁用EdgeEffect
     * 
     * @param view
     *            通常为ScrollView 或者ListView
     * @return true 表示大于或等于API level 9
     */
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public static boolean disableEdgeEffect(View view) {
        return setViewOverScrollMode(view, OVER_SCROLL_NEVER);
    }
    
    /**
     * Returns true only when the reflective call completes; a lookup failure, a null view or an
     * exception from the call gives false.
     */
    private static boolean setViewOverScrollMode(View view, int overScrollMode) {
        boolean bSucc = true;
        try {
            Method setOverScrollMode = View.class.getMethod("setOverScrollMode", int.class);
            
            setOverScrollMode.invoke(view, overScrollMode);
        } catch (Exception e) {
            e.printStackTrace();
            bSucc = false;
        }
        
        return bSucc;
    }
    
    /**
     * 点击editview时,全选
     * 
     * @param context
     * @param editView
     * @return 为了方便使用，返回原EditText对象
     */
    public static EditText editViewClickSelectAll(final Context context, EditText editView) {
        return editTextViewClickSelectName(context, editView, true);
    }
    
    /**
     * 点击editview时,全选
     * 
     * @param context
     *            Context
     * @param editView
     *            EditText目标
     * @param selectNameSubfix
     *            是否选中文件的后缀,true:全选文件名，false只选中前缀，不选后缀
     * @return 为了方便使用，返回原EditText对象
     */
    public static EditText editTextViewClickSelectName(final Context context,
            EditText editView,
            final boolean selectNameSubfix) {
        
        // With focus off, the first tap reaches the click listener instead of placing the cursor.
        // The listener then turns on focusable-in-touch-mode, so its body runs only on that first
        // click, and later taps act as on a normal EditText.
        editView.setFocusable(false);
        
        editView.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                if (!v.isFocusableInTouchMode()) {
                    v.setFocusableInTouchMode(true);
                    
                    Should.beTrue(v instanceof EditText);
                    EditText tmpEditText = (EditText)v;
                    
                    if (selectNameSubfix) {
                        tmpEditText.selectAll();
                    } else {
                        // Selects the name before the last dot: in "photo.jpg" the dot is at 5, so
                        // characters 0 to 4 are selected. With no dot (-1), or a leading dot as in
                        // ".hidden" (0), the selection is left unchanged.
                        int dotIndex = tmpEditText.getText()
                                .toString()
                                .lastIndexOf('.');
                        if (dotIndex > 0) {
                            tmpEditText.setSelection(0, dotIndex);
                        }
                    }
                    
                    // getSystemService can return null, hence the check before the keyboard is
                    // toggled with SHOW_FORCED.
                    InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.toggleSoftInput(0,
                                InputMethodManager.SHOW_FORCED);
                    }
                }
                
            }
        });
        
        return editView;
    }
    
    /**
     * 时间转换,注意: 本地时间与底层数据不兼容的情况
     * 
     * @param localTime
     *            long 要转换的本地时间
     * @param localTimezone
     *            TimeZone 本地时区
     * @param srTimezone
     *            TimeZone 底层数据时区
     * @return 转换后的时间
     */
    public static long convertTime(long localTime,
            TimeZone localTimezone,
            TimeZone srTimezone) {
        long offset = getTimeZoneOffset(localTime, localTimezone, srTimezone);
        return localTime + offset;
    }
    
    private static long getTimeZoneOffset(long localTime,
            TimeZone localTimezone,
            TimeZone srTimezone) {
        // Both branches come to the same result, srOffset minus localOffset, taken at localTime so
        // daylight saving counts. Example: local UTC+8 (28,800,000 ms) and source UTC+0 give
        // -28,800,000, so convertTime moves the time back eight hours.
        int localTimeDiff = localTimezone.getOffset(localTime);
        int srTimeDiff = srTimezone.getOffset(localTime);
        
        int timeOffset = 0;
        // 本地比神州时间早
        if (localTimeDiff >= 0) {
            if (srTimeDiff > 0) {
                timeOffset = srTimeDiff * -1;
            } else {
                timeOffset = Math.abs(srTimeDiff);
            }
            
            timeOffset += localTimeDiff;
            timeOffset *= -1;
        } else { // 神州比本地时间早
            if (srTimeDiff > 0) {
                timeOffset = srTimeDiff;
            } else {
                timeOffset = Math.abs(srTimeDiff) * -1;
            }
            
            timeOffset += Math.abs(localTimeDiff);
            
        }
        
        return timeOffset;
    }
    
    /**
     * 获取偏移
     * 
     * @param view
     * @param point
     * @param nMaxParentHeight 小于此值才认为是一个View的范围
     */
    public static void getGlobalLocation(View view, Point point, int nMaxParentHeight) {
        point.x = view.getLeft();
        point.y = view.getTop();
        
        ViewParent parent = view.getParent();
        // Climbs while each parent is a View shorter than nMaxParentHeight, adding its left and
        // top and subtracting its scroll; the first taller parent, or a non-View one, ends the
        // walk and is not added. Example: a view at top 100 in a list at top 0 scrolled by 40
        // gives point.y = 60.
        while (parent != null && parent instanceof View && ((View)parent).getHeight() < nMaxParentHeight) {
            // 加上偏移值，由于加上偏移值后可能超出设备尺寸，所以需要判断parent和偏移值
            point.x += ((View)parent).getLeft();
            point.y += ((View)parent).getTop();
            
            // 减去滚动距离
            point.x -= ((View)parent).getScrollX();
            point.y -= ((View)parent).getScrollY();
            
            parent = parent.getParent();
        }
    }
    
    /**
     * 参数占位符替换工具方法
     * 
     * @param srcStr
     *            待替换的字符串
     * @param args
     *            替换参数,占位写法：例如：一个参数则可以用[spstr1]表示，两个参数则可以有[spstr1],[spstr2]
     *            依次取args数组的值
     * @return 返回替换后的字符串
     */
    public static String formatString(String srcStr, String... args) {
        // Placeholders count from 1, so args[0] replaces each [spstr1] and args[1] each [spstr2];
        // "[spstr1] of [spstr2]" with "3", "5" gives "3 of 5". A null argument becomes the text
        // "null", and placeholders past the argument count stay as they are.
        if (srcStr != null) {
            for (int i = 0; i < args.length; i++) {
                String placeholder = "[spstr" + (i + 1) + "]";
                srcStr = srcStr.replace(placeholder, args[i] + "");
            }
        }
        
        return srcStr;
    }
    
    /**
     * 参数占位符替换工具方法
     * 
     * @param srcStr
     *            待替换的字符串
     * @param args
     *            替换参数,占位写法：例如：一个参数则可以用[spstr1]表示，两个参数则可以有[spstr1],[spstr2]
     *            依次取args数组的值
     * @return 返回替换后的字符串
     */
    public static String formatString(String srcStr, int... args) {
        // Same substitution as the String overload, with each int written in decimal: ("[spstr1]
        // items", 7) gives "7 items".
        if (srcStr != null) {
            for (int i = 0; i < args.length; i++) {
                String placeholder = "[spstr" + (i + 1) + "]";
                srcStr = srcStr.replace(placeholder, args[i] + "");
            }
        }
        
        return srcStr;
    }
    
    public static byte[] encodeAccountInfo(byte[] srcData) {
        
        // An empty array throws ArrayIndexOutOfBoundsException when its last byte is read below.
        int len = srcData.length;
        
        byte[] destData = new byte[len + 1];
        
        // jump is the last byte modulo 3 plus 2, so 2, 3 or 4 for a non-negative byte. Going from
        // the last index to the first, bytes whose index is a multiple of jump fill the output
        // from the front, and the others fill it from len-1 backwards. Example: {10,20,30,40}
        // gives jump 3 and output {40,10,20,30,'3'}.
        int jump = (srcData[len - 1] % 3) + 2;
        int i = len - 1;
        int j = 0, k = len - 1;
        
        for (; i >= 0; i--) {
            if ((i % jump) == 0) {
                destData[j] = srcData[i];
                j++;
            } else {
                destData[k] = srcData[i];
                k--;
            }
        }
        
        // The added last byte is the ASCII digit of jump, such as '3', so the output records the
        // step used.
        destData[len] = (byte)('0' + jump);
        
        return destData;
    }
    
    /**
     * 将content uri转为res path
     * 
     * @param contentURI
     *            content类型的Uri
     * @return String 本地资源路径
     */
    public static String getRealPathFromURI(Context context, Uri contentURI) {
        // Returns "" for a null context or a cursor with no rows, and the Uri's own path when the
        // query gives no cursor; otherwise the DATA column of the first row. The cursor is closed
        // in finally even if reading throws.
        String result = "";
        if (context != null) {
            Cursor cursor = context.getContentResolver()
                    .query(contentURI, null, null, null, null);
            if (cursor == null) {
                result = contentURI.getPath();
            } else {
                try {
                    if (cursor.moveToFirst()) {
                        int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                        result = cursor.getString(idx);
                    }
                } finally {
                    cursor.close();
                }
            }
        }
        
        return result;
    }
    
    /**
     * Starts false and keeps the last value passed to lockWebHorizonScrollTemporary, process-wide.
     */
    public static boolean sLockWebHorizonScrollTemporary = false;
    
    /**
     * 临时锁定Webview水平滚动
     * 
     * @param isLock
     */
    public static void lockWebHorizonScrollTemporary(boolean isLock) {
        sLockWebHorizonScrollTemporary = isLock;
    }
    
    public static String getSuitableString(int textSize,
            String srcString,
            int limitWidth) {
        
        if (paint == null)
            paint = new Paint();
        String retString = srcString;
        if (paint != null
                && srcString != null
                && srcString.trim().length() != 0
                && limitWidth > 0) {
            paint.setTextSize(textSize);
            
            // breakText counts how many leading characters fit in limitWidth, and the string is
            // cut there with no ellipsis. Null, blank text or a non-positive width gives "". If no
            // character fits, cutIndex is 0 and the string is returned whole.
            int cutIndex = paint.breakText(srcString,
                    0,
                    srcString.length(),
                    true,
                    limitWidth,
                    null);
            
            if (cutIndex > 0 && cutIndex <= srcString.length()) {
                retString = srcString.substring(0, cutIndex);
            }
            
        } else {
            retString = "";
        }
        return retString;
    }
    
    /**
     * Private field names of the edge glow objects, read through reflection.
     */
    private static final String EDGEGLOW_LEFT     = "mEdgeGlowLeft";
    private static final String EDGEGLOW_RIGHT    = "mEdgeGlowRight";
    private static final String EDGEGLOW_BOTTOM   = "mEdgeGlowBottom";
    private static final String EDGEGLOW_TOP      = "mEdgeGlowTop";
    
    public static boolean setEdgeEffectDrawable(ScrollView view, Drawable edgeDraw, Drawable glowDraw) {
        boolean isSet = true;
        // &= still runs the second call when the first fails, so both edges are tried, and the
        // result is true only if both succeed.
        isSet &= setEdgeEffectDrawable(view, ScrollView.class, EDGEGLOW_TOP, edgeDraw, glowDraw);
        isSet &= setEdgeEffectDrawable(view, ScrollView.class, EDGEGLOW_BOTTOM, edgeDraw, glowDraw);
        
        return isSet;
    }
    
    public static boolean setEdgeEffectDrawable(HorizontalScrollView view, Drawable edgeDraw, Drawable glowDraw) {
        boolean isSet = true;
        
        // As in the ScrollView overload, but for the left and right edges.
        isSet &= setEdgeEffectDrawable(view, HorizontalScrollView.class, EDGEGLOW_LEFT, edgeDraw, glowDraw);
        isSet &= setEdgeEffectDrawable(view, HorizontalScrollView.class, EDGEGLOW_RIGHT, edgeDraw, glowDraw);
        
        return isSet;
    }
    
    public static boolean setEdgeEffectDrawable(AbsListView view, Drawable edgeDraw, Drawable glowDraw) {
        boolean isSet = true;
        // AbsListView.class is passed because getDeclaredField only finds fields declared on that
        // exact class, not on a subclass.
        isSet &= setEdgeEffectDrawable(view, AbsListView.class, EDGEGLOW_TOP, edgeDraw, glowDraw);
        isSet &= setEdgeEffectDrawable(view, AbsListView.class, EDGEGLOW_BOTTOM, edgeDraw, glowDraw);
        
        return isSet;
    }
    
    /**
     * 设置EdgeEffect Drawable
     * 
     * @param view
     * @param edgeDraw
     * @param glowDraw
     * @return
     */
    private static boolean setEdgeEffectDrawable(View view, Class<?> clazz, String edgeGlowType, Drawable edgeDraw, Drawable glowDraw) {
        boolean bSucc = true;
        try {
            // Reads the glow object from the named field, then replaces its private mEdge and
            // mGlow drawables. A null glow object makes getClass throw, which is caught like a
            // missing field and gives false; if mGlow fails, mEdge may already have been replaced.
            Field edgeGlowField = clazz.getDeclaredField(edgeGlowType);
            edgeGlowField.setAccessible(true);
            
            Object edgeGlowObj = edgeGlowField.get(view);
            
            Class<?> edgeEffectTypeClass = edgeGlowObj.getClass();
            
            Field edgeDrawField = edgeEffectTypeClass.getDeclaredField("mEdge");
            edgeDrawField.setAccessible(true);
            
            edgeDrawField.set(edgeGlowObj, edgeDraw);
            
            Field glowDrawField = edgeEffectTypeClass.getDeclaredField("mGlow");
            glowDrawField.setAccessible(true);
            
            glowDrawField.set(edgeGlowObj, glowDraw);
            
        } catch (Exception e) {
            bSucc = false;
            e.printStackTrace();
        }
        
        return bSucc;
    }
    
}
