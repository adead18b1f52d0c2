/*
 * Formats the current local time as a zero-padded 24-hour "HH:MM" string and the date as, for
 * example, "Friday, 7 March". It writes both into the two TextViews given to the constructor, and
 * does nothing if either view is null. Day and month names are fixed English strings, whatever the
 * device locale.
 */
package cx.makaveli.unlockwithfingerprinthd;

import android.widget.TextView;

import java.util.Calendar;
import java.util.Locale;

/**
 * Time and date setter
 * Set time and date texts for lockscreen
 */
public class TimeAndDateSetter {

	private TextView tvTime;
	private TextView tvDate;
	
    private String[] days = {
		"Sunday",
    	"Monday",
    	"Tuesday",
    	"Wednesday",
    	"Thursday",
    	"Friday",
    	"Saturday"
    };
	
	private String[] months = {
    	"January",
    	"February",
    	"March",
    	"April",
    	"May",
    	"June",
    	"July",
    	"August",
    	"September",
    	"October",
    	"November",
    	"December"
    };
	
	public TimeAndDateSetter(TextView _tvTime, TextView _tvDate) {
		tvTime = _tvTime;
		tvDate = _tvDate;
	}
	
	/**
	 * Set time and date
	 */
	public void setTimeAndDate() {
		if (tvTime == null || tvDate == null) {
			return;
		}
		
		Calendar calendar = Calendar.getInstance(Locale.getDefault());
		
		// Get info
		int hours = calendar.get(Calendar.HOUR_OF_DAY);
		int minutes = calendar.get(Calendar.MINUTE);
		// DAY_OF_WEEK counts from 1 for Sunday, so subtracting 1 lines it up with the array. MONTH
		// is already 0-based.
		String dayName = days[calendar.get(Calendar.DAY_OF_WEEK) - 1];
		int dayNumber = calendar.get(Calendar.DAY_OF_MONTH);
		String monthName = months[calendar.get(Calendar.MONTH)];
		
		// Set time info
		String time = "";
		// Adding the int 0 to the String appends the character "0", so 9 hours and 5 minutes
		// become "09:05".
		if (hours < 10) {
			time += 0;
		}
		time += hours;
		time += ":"; 
		if (minutes < 10) {
			time += 0;
		}
		time += minutes;
		// Set date info
		String date = dayName + ", " + dayNumber + " " + monthName; 
		
		tvTime.setText(time);
		tvDate.setText(date);		
	}
	
}
