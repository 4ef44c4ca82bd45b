/*
 * Shows one selectable language and ticks the one currently stored as the app language; tapping an
 * unticked row applies that language and then stores it.
 */
package com.mirotix.android.wahoo.ui.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.mirotix.android.wahoo.R;
import com.mirotix.android.wahoo.enums.Language;
import com.mirotix.android.wahoo.utils.SpUtils;

import app.common.CommonUtils;

public class LanguageItemHolder extends RecyclerView.ViewHolder
{

    public static final int redId = R.layout.item_holer_language;
    @BindView(R.id.flagChecked) public ImageView flagChecked;
    @BindView(R.id.languageSimple) public TextView languageSimple;
    public boolean ischecked = false;

    public LanguageItemHolder(@NonNull View itemView)
    {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    public void load(Language data)
    {
        // The Default entry is ticked when the stored value is "Default" in any case; other
        // entries when the stored value equals their locale's language code, e.g. stored "fr"
        // against a French locale whose getLanguage() is "fr".
        String appLanguage = SpUtils.getAppLanguage();
        if ("Default".equalsIgnoreCase(data.getName()))
        {
            if (appLanguage.equalsIgnoreCase("Default"))
            {
                flagChecked.setVisibility(View.VISIBLE);
            }
            else
            {
                flagChecked.setVisibility(View.INVISIBLE);
            }
        }
        else
        {
            if (appLanguage.equals(data.getLocale().getLanguage()))
            {
                flagChecked.setVisibility(View.VISIBLE);
            }
            else
            {
                flagChecked.setVisibility(View.INVISIBLE);
            }
        }

        // ischecked is read back from the tick's visibility so the click handler below agrees with
        // what is drawn.
        ischecked = flagChecked.getVisibility() == View.VISIBLE;

        if ("Default".equalsIgnoreCase(data.getName()))
        {
            languageSimple.setText(R.string.language_follow_system);
        }
        else
        {
            languageSimple.setText(data.getName());
        }
        itemView.setOnClickListener(v -> {
            // Tapping the already selected language does nothing, so the current language is not
            // applied again.
            if (ischecked)
            {
                return;
            }
            if ("default".equalsIgnoreCase(data.getName()))
            {
                // The Default entry goes through setDefaultLanguage and other entries through
                // changeLanguage with their locale; in both cases the entry is saved only
                // afterwards.
                CommonUtils.setDefaultLanguage("");
            }
            else
            {
                CommonUtils.changeLanguage(data.getLocale(), "");
            }
            SpUtils.setAppLanguage(data);
        });
    }
}
