/*
 * Dialog button handler that reads the market_self_url string and opens it with an ACTION_VIEW
 * intent from the picker activity; the dialog and button id are ignored.
 */
package ncaa.logolwp;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import twothumbz.ncaa.logolwptj.R;

class MarketSelfClickListener implements DialogInterface.OnClickListener {

	MarketSelfClickListener(SchoolPickerActivity aActivity) {
		this.activity = aActivity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int id){
		// This uses the activity's own getString rather than ResourceHelper.
		String url = activity.getString( R.string.market_self_url );
        final Intent linkIntent = new Intent( Intent.ACTION_VIEW, Uri.parse( url ) );
        activity.startActivity( linkIntent );
	}

	final SchoolPickerActivity activity;
};
