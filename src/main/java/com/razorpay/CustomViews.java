/*
 * Builds a card-styled Android view listing apps for the user to pick, either as a four-column
 * grid or as a vertical list with an optional heading. The public entry points choose the layout,
 * the two builders set up the container, and both hand off to a shared routine that inflates one
 * clickable cell or row per app. Each cell is tagged with its package name, so the one click
 * listener can tell which app was chosen.
 */
package com.razorpay;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

class CustomViews
{
    /**
     * Mutates the caller's list: entries with no Base64 icon are moved behind the others and keep
     * their relative order, so [A(icon), B(none), C(icon)] becomes [A, C, B].
     */
    private static void addElementsToView(ViewGroup layout, int finalLayout, Context context, ArrayList<ApplicationDetails> apps, int width, View.OnClickListener listener, ViewGroup.LayoutParams layoutParams)
    {
        // Read before reordering; the move removes and re-adds the same entries, so this count
        // still equals the list size.
        int count = apps.size();
        LayoutInflater layoutInflater = LayoutInflater.from(context);

        // Move apps without a Base64 icon to the end of the list
        ArrayList<ApplicationDetails> noIconApps = new ArrayList<ApplicationDetails>();
        for (int i=0; i<apps.size(); i++) {
            ApplicationDetails details = apps.get(i);
            if (details.getIconBase64() == null) {
                noIconApps.add(details);
                apps.remove(i);
                // Steps back so the element shifted into slot i by the removal is checked too.
                i--;
            }
        }
        apps.addAll(noIconApps);

        for (int i=0; i<count; i++) {
            ApplicationDetails details = apps.get(i);
            if (details == null) {
                continue;
            }

            String packageName;
            String appName = details.getAppName();
            String iconBase64 = details.getIconBase64();
            packageName = details.getPackageName();
            View viewToBeAdded = layoutInflater.inflate(finalLayout, null);

            ImageView logo = viewToBeAdded.findViewById(R.id.app_logo);
            TextView logoName = viewToBeAdded.findViewById(R.id.app_name);

            // Apps missing a name or package are dropped, and their inflated view is never added.
            if (appName == null || packageName == null) {
                continue;
            }

            if (iconBase64 != null) {
                // Strips any prefix up to the first comma; with no comma, indexOf gives -1, so
                // substring(0) keeps the whole string.
                iconBase64 = iconBase64.substring(iconBase64.indexOf(",") + 1);
                byte[] decodedString = Base64.decode(iconBase64, Base64.DEFAULT);
                Bitmap image = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);

                // An icon that fails to decode drops the whole app, while apps with no icon at all
                // keep the layout's default image.
                if (image == null) {
                    continue;
                }
                logo.setImageBitmap(image);
            }

            logoName.setText(appName);
            // The listener reads the package name from this tag to identify the tapped app.
            viewToBeAdded.setTag(packageName);
            viewToBeAdded.setClickable(true);
            viewToBeAdded.setOnClickListener(listener);
            // With null, as for the list, the container applies its default params when the view
            // is added.
            if (layoutParams != null) {
                viewToBeAdded.setLayoutParams(layoutParams);
            }
            // Resolves the theme's touch-feedback background, which gives id 0 if the theme lacks
            // it; the TypedArray must be recycled after reading.
            TypedArray typedArray = context.obtainStyledAttributes(new int[]{android.R.attr.selectableItemBackground});
            int backgroundResource = typedArray.getResourceId(0, 0);
            viewToBeAdded.setBackgroundResource(backgroundResource);
            typedArray.recycle();

            layout.addView(viewToBeAdded);
        }
    }

    private static View getGridLayout(Context context, ArrayList<ApplicationDetails> apps, int width, View.OnClickListener listener)
    {
        GridLayout.LayoutParams layoutParams;
        RelativeLayout.LayoutParams layoutParamsForElement;

        GridLayout gridLayout = new GridLayout(context);
        gridLayout.setColumnCount(4);

        int marginTwelve = BaseUtils.dpToPixels(context, 12);
        int marginSixteen = BaseUtils.dpToPixels(context, 16);
        int marginSix = BaseUtils.dpToPixels(context, 6);

        layoutParams = new GridLayout.LayoutParams();
        layoutParams.height = GridLayout.LayoutParams.WRAP_CONTENT;
        layoutParams.width = GridLayout.LayoutParams.MATCH_PARENT;
        layoutParams.setMargins(marginTwelve, marginSixteen, marginTwelve, marginSix);

        gridLayout.setLayoutParams(layoutParams);
        gridLayout.setOrientation(GridLayout.HORIZONTAL);
        gridLayout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.razorpay_card));

        // Splits the width left after the two side margins into four columns, e.g. width 1080 with
        // 36px margins gives (1080-72)/4 = 252px per cell.
        int gridElementWidth = (int)((width - marginTwelve - marginTwelve) / 4.0f);
        layoutParamsForElement = new RelativeLayout.LayoutParams(gridElementWidth, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParamsForElement.addRule(RelativeLayout.CENTER_HORIZONTAL);

        addElementsToView(gridLayout, R.layout.apps_display_grid_element, context, apps, width, listener, layoutParamsForElement);

        return gridLayout;
    }

    private static View getLinearLayout(Context context, ArrayList<ApplicationDetails> apps, int width, View.OnClickListener listener, String headingText)
    {
        LinearLayout.LayoutParams layoutParamsForLinearLayout;
        LinearLayout linearLayout = new LinearLayout(context);
        layoutParamsForLinearLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        int layoutMarginTwelve = BaseUtils.dpToPixels(context, 12);
        int layoutMarginSix = BaseUtils.dpToPixels(context, 6);
        layoutParamsForLinearLayout.setMargins(layoutMarginTwelve, BaseUtils.dpToPixels(context, 12), layoutMarginTwelve, layoutMarginSix);
        linearLayout.setLayoutParams(layoutParamsForLinearLayout);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.razorpay_card));

        // The heading row is added only for non-empty text, and always above the app rows.
        if (headingText != null && headingText.length() != 0) {
            LayoutInflater layoutInflater = LayoutInflater.from(context);
            RelativeLayout relativeLayout = (RelativeLayout) layoutInflater.inflate(R.layout.app_display_list_heading_tv, null);
            TextView textView = relativeLayout.findViewById(R.id.text_view);
            textView.setText(headingText);

            linearLayout.addView(relativeLayout);
        }

        addElementsToView(linearLayout, R.layout.apps_display_list_element, context, apps, width, listener, null);

        return linearLayout;
    }

    public static View getViewToDisplayAppList(Context context, ArrayList<ApplicationDetails> apps, boolean useGrid, int width, View.OnClickListener listener)
    {
        return getViewToDisplayAppList(context, apps, useGrid, width, listener, null);
    }

    public static View getViewToDisplayAppList(Context context, ArrayList<ApplicationDetails> apps, boolean useGrid, int width, View.OnClickListener listener, String headingText)
    {
        // Returns null rather than an empty card, so callers must null-check.
        if  (apps == null || apps.size() == 0) {
            return null;
        }
        // A single app uses the list even when a grid is requested; headingText reaches only the
        // list layout, so grids show no heading.
        if (!useGrid || apps.size() == 1) {
            return getLinearLayout(context, apps, width, listener, headingText);
        }

        return getGridLayout(context, apps, width, listener);
    }

    public CustomViews() {}
}
