package ncaa.logolwp;

class LoadCompleteRunnable implements Runnable {

	LoadCompleteRunnable(SchoolPickerActivity activity, boolean aIsSilent) {
		this.activity = activity;
		this.silent = aIsSilent;
	}
	
	@Override
	public void run()
	{
		// Show the completion dialog unless silent, then always refresh the list.
		if ( !this.silent )
		{
			activity.showDialog( 2 );
		}
		activity.refreshList();
	}
	
	final SchoolPickerActivity activity;
	private final boolean silent;
}
