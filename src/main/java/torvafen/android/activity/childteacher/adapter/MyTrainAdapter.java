package torvafen.android.activity.childteacher.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import torvafen.android.activity.R;
import torvafen.android.adapter.GlobalHolder;
import torvafen.android.adapter.base.ExtendBaseAdapter;
import torvafen.android.db.po.childteacher.MyTrainResBackBean;

/** The trainings the user bought: name, state, time and price; a tap opens the order (see MyTrainActivity). */
public class MyTrainAdapter extends ExtendBaseAdapter<MyTrainResBackBean> {

    public MyTrainAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_my_train, parent, false);
        }
        MyTrainResBackBean item = getItemAt(position);
        ((TextView) GlobalHolder.get(convertView, R.id.mMyTrainTitle)).setText(item.title);
        ((TextView) GlobalHolder.get(convertView, R.id.mMyTrainStatus)).setText(item.status);
        ((TextView) GlobalHolder.get(convertView, R.id.mMyTrainTime)).setText(item.trainDate);
        ((TextView) GlobalHolder.get(convertView, R.id.mMyTrainPrice)).setText(item.priceDesp);
        return convertView;
    }
}
