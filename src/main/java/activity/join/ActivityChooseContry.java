/*
 * Shows a scrollable country list and returns the tapped country to the caller. onCreate reads the
 * current code and the AllowAll flag, fills mainBuddyItems through a Korean or English ContryCode
 * loader, and binds it to MemberAdapter. The adapter draws each entry as a country row (type 0,
 * checked when its code equals ACode ignoring case) or a section heading (type 1). The adapter and
 * the click handler index the same mainBuddyItems, so ListView positions are positions in that
 * list.
 */
package activity.join;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AlphabetIndexer;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListView;

import com.jalvetix.bringchat.R;

import java.util.ArrayList;

import lib.etc.lib_check_language;

/**
 * Country picker. The "ACode" extra marks the current choice and "AllowAll" is passed to the
 * ContryCode loaders. A tap on a country row returns its ACode and Name with RESULT_OK.
 */
public class ActivityChooseContry extends Activity {
    /**
     * Never null after onCreate, because a missing extra becomes the empty string.
     */
    String ACode = "";
    boolean AllowAll = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_contry);

        Intent intent = getIntent();
        Bundle extra = intent.getExtras();
        if(extra != null){
            ACode = extra.getString("ACode");
            if(ACode == null)   ACode = "";

            // getBoolean yields false when the key is absent.
            AllowAll = extra.getBoolean("AllowAll");
        }

        ListView clistView = (ListView)findViewById(R.id.listViewContry);
        ImageButton btn = (ImageButton) findViewById(R.id.btn_left);
        btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });

        // The list is filled before the adapter is built; mainBuddyItems already exists here
        // because field initializers run at construction, before onCreate.
        if (new lib_check_language().f_check_language_ko()) {
            ContryCode.getContentValue(mainBuddyItems, AllowAll);
        } else {
            ContryCode.getContentValueEng(mainBuddyItems, AllowAll);
        }
        dataAdapter = new MemberAdapter ( this );
        clistView.setAdapter        ( dataAdapter );
        clistView.setFastScrollEnabled(true);

        clistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {
                // arg2 is the row position and indexes mainBuddyItems directly, since the ListView
                // has no header views. A section heading row (type 1) is no country and picks nothing.
                ContentValues vvItem = mainBuddyItems.get(arg2);
                if(vvItem != null && vvItem.getAsInteger("type") == 0){
                    Intent intent = new Intent();
                    String acode = vvItem.getAsString("ACode");
                    String Name = vvItem.getAsString("Name");
                    intent.putExtra("ACode", acode);
                    intent.putExtra("Name", Name);
                    // The result must be set before finish for the caller's onActivityResult to
                    // receive it.
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
    }

    /**
     * Entries are read by key: type selects the row kind, Name is shown, and ACode is compared and
     * returned for country rows.
     */
    public ArrayList<ContentValues> mainBuddyItems = new ArrayList<ContentValues>();
    public MemberAdapter            dataAdapter;

    // 목록 데이터 변경 알림
    public void notifydatachanged(){
        // Only usable after onCreate has built dataAdapter; call it after changing mainBuddyItems,
        // which the adapter wraps as its backing list.
        dataAdapter.notifyDataSetChanged();
    }

    private class MemberAdapter extends ArrayAdapter<ContentValues> {

        Activity context=null;

        public MemberAdapter(Activity context) {
            // The adapter is backed by mainBuddyItems itself, so its count follows that list.
            super(context, R.layout.cell_contry, mainBuddyItems);
            this.context        = context;
        }
        @Override
        public int getItemViewType(int position) {
            // The stored type must be 0 or 1 to fit getViewTypeCount; the ListView hands a
            // convertView only to a row of the same type, which keeps the tag casts below matching
            // the view.
            return mainBuddyItems.get(position).getAsInteger("type");
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ContentValues tmpItem = mainBuddyItems.get(position);
            View rowView = convertView;

            LayoutInflater inflater = context.getLayoutInflater();
            // A holder is inflated and tagged only for new rows, because recycled rows already
            // carry the holder for their type.
            if (rowView == null) {
                switch (getItemViewType(position)) {
                    case 0 :
                        rowView = inflater.inflate(R.layout.cell_contry, null);
                        cell_contry wrapperMainUser = new cell_contry(rowView);
                        rowView.setTag(wrapperMainUser);
                        wrapperMainUser.getTextViewContryCode();
                        wrapperMainUser.getTextViewContryName();
                        wrapperMainUser.getTextViewContryNick();
                        wrapperMainUser.getCheckBoxChecked();
                        break;
                    case 1 :
                        rowView = inflater.inflate(R.layout.cell_contry_header, null);
                        cell_contry_header wrapperMainUserHeader = new cell_contry_header(rowView);
                        rowView.setTag(wrapperMainUserHeader);
                        wrapperMainUserHeader.getTextViewContryName();
                        break;
                    default :
                        break;
                }
            }

            // Binding runs for both fresh and recycled rows.
            switch (getItemViewType(position)) {
                case 0 :
                    cell_contry wrapperMainUser = (cell_contry) rowView.getTag();
                    wrapperMainUser.getTextViewContryName().setText(tmpItem.getAsString("Name"));

                    String code = tmpItem.getAsString("ACode");
                    // The code column is always blanked, so only the name shows.
                    wrapperMainUser.getTextViewContryCode().setText("");

                    // Both branches set the box because a recycled row may still carry another
                    // country's check; e.g. with ACode "AB", a row whose ACode is "ab" is checked
                    // and every other row is cleared.
                    if(code.equalsIgnoreCase(ACode))
                       wrapperMainUser.getCheckBoxChecked().setChecked(true);
                    else
                        wrapperMainUser.getCheckBoxChecked().setChecked(false);

                    break;
                case 1 :
                    cell_contry_header wrapperMainUserHeader = (cell_contry_header) rowView.getTag();
                    wrapperMainUserHeader.getTextViewContryName().setText(tmpItem.getAsString("Name"));
                    break;
                default :
                    break;
            }

            return rowView;
        }
    }

    class MusicAlphabetIndexer extends AlphabetIndexer {
        public MusicAlphabetIndexer(Cursor cursor, int sortedColumnIndex, CharSequence alphabet) {
            super(cursor, sortedColumnIndex, alphabet);
        }
        @Override protected int compare(String word, String letter) {

            return 0;
        }
    }
}
