/*
 * Lists items with a name, readable size and icon, each with a checkbox, and keeps the hosting
 * PhoneBoostActivity's running RAM total in step with which items are checked. Checking an item
 * adds its size to the activity's total and unchecking subtracts it. The checked flag is stored
 * back on the item so it survives row recycling. Tapping anywhere on the row container toggles the
 * checkbox, which goes through the same listener. The context passed in must be a
 * PhoneBoostActivity, since the listener casts it to that type.
 */
package com.lornerex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.att.light.assistivetouch.R;
import com.lornerex.activity.PhoneBoostActivity;
import com.lornerex.datamodel.PhoneBoostItem;
import com.lornerex.util.Utils;

import java.util.ArrayList;

public class PhoneBoostAdapter extends BaseAdapter {

    Context ctx;
    LayoutInflater lInflater;
    ArrayList<PhoneBoostItem> dataPhoneBoost;

    public PhoneBoostAdapter(Context context, ArrayList<PhoneBoostItem> dataPhoneBoost) {
        ctx = context;
        this.dataPhoneBoost = dataPhoneBoost;
        lInflater = (LayoutInflater) ctx
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    // кол-во elements
    @Override
    public int getCount() {
        return dataPhoneBoost.size();
    }

    // elements по позиции
    @Override
    public Object getItem(int position) {
        return dataPhoneBoost.get(position);
    }

    // id по позиции
    @Override
    public long getItemId(int position) {
        // Positions double as ids, so an item's id changes if items before it are added or
        // removed.
        return position;
    }

    // товар по позиции
    PhoneBoostItem getProduct(int position) {
        // getItem returns the PhoneBoostItem at that index, so this only narrows its type.
        return ((PhoneBoostItem) getItem(position));
    }

    // пункт списка
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            // Inflating against the parent without attaching lets the row's layout params come
            // from the parent.
            view = lInflater.inflate(R.layout.phone_boost_child_item, parent, false);
        }
        final PhoneBoostItem itemPhoneBoost = getProduct(position);
        final TextView label_pack = (TextView) view.findViewById(R.id.item_phone_booost_name_app);
        final TextView label_size = (TextView) view.findViewById(R.id.item_phone_booost_size_app);
        label_pack.setText(itemPhoneBoost.getName());
        label_size.setText(Utils.readableFileSize(itemPhoneBoost.getSize()));
        label_pack.setTypeface(PhoneBoostActivity.type_Roboto_Regular);
        label_size.setTypeface(PhoneBoostActivity.type_Roboto_Regular);
        ((ImageView) view.findViewById(R.id.item_phone_booost_icon_app)).setImageDrawable(itemPhoneBoost.getImage());
        // заполняем chekbox
        final CheckBox cbBuy = (CheckBox) view.findViewById(R.id.item_phone_booost_checkbox);
        // a recycled view still carries the listener of its previous item
        cbBuy.setOnCheckedChangeListener(null);
        // Restores the stored state without changing the total, since the listener was cleared
        // just above.
        cbBuy.setChecked(itemPhoneBoost.isCheck());
        final RelativeLayout layout = (RelativeLayout) view.findViewById(R.id.item_phone_booost_container);
        // A new click listener replaces the old one on each bind, so it toggles the checkbox of
        // the row currently bound here.
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cbBuy.setChecked(!cbBuy.isChecked());
            }
        });
        // проверяем чекнут ли итем и меняем суммарный размер RAM
        cbBuy.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PhoneBoostActivity ctx = (PhoneBoostActivity) PhoneBoostAdapter.this.ctx;
                // With a total of 100 and an item of size 30, checking gives 130 and unchecking
                // brings it back to 100; both branches store the new state on the item first.
                if (isChecked) {
                    itemPhoneBoost.setCheck(cbBuy.isChecked());
                    ctx.setTotalSizeRAM(ctx.getTotalSizeRam() + itemPhoneBoost.getSize());
                } else {
                    itemPhoneBoost.setCheck(cbBuy.isChecked());
                    ctx.setTotalSizeRAM(ctx.getTotalSizeRam() - itemPhoneBoost.getSize());
                }
            }
        });
        return view;
    }
}
