/*
 * Dialog button handler for the offers wall. If an analytics tracker is set, it logs two page
 * views, one generic and one ending in the freeSchoolEntry name. It then opens the offers wall and
 * removes dialog 7.
 */
package ncaa.logolwp;

import android.content.DialogInterface;

import com.tapjoy.TapjoyConnect;

class TapjoyMorePointsListener implements DialogInterface.OnClickListener {

	TapjoyMorePointsListener(SchoolPickerActivity aActivity) {
		this.activity = aActivity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int id){
		if ( activity.analyticsTracker != null )
		{
			// Record the event before showing the offers screen.
			activity.analyticsTracker.trackPageView( "/NCAALogoLWPTJTapJoyMorePoints" );
			// For an entry named duke, this logs /NCAALogoLWPTJTapJoyMorePoints-duke.
			activity.analyticsTracker.trackPageView( "/NCAALogoLWPTJTapJoyMorePoints-" + activity.freeSchoolEntry.name );
		}
		
		TapjoyConnect.getTapjoyConnectInstance().showOffers();
		activity.removeDialog( 7 );
	}

	final SchoolPickerActivity activity;
}
