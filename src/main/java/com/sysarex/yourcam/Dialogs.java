/*
 * Shows the app's modal dialogs and toasts. Text dialogs inflate a layout, render HTML text into
 * its about_txt view and add one button that dismisses them. The help dialog adds a list of
 * subtopics, and tapping one opens such a text dialog. HTML images are resolved through imgGetter,
 * which reads the static ctx, so each dialog method stores the application context before calling
 * Html.fromHtml. Toasts are long and centred on screen.
 */
package com.sysarex.yourcam;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

public class Dialogs {
	/**
	 * Holds the application context of the last dialog opened, so imgGetter can reach resources
	 * without keeping an activity. Each dialog method sets it before parsing HTML, which makes
	 * later dialogs replace it.
	 */
	private static Context ctx = null;
	
	// Resolves <img src="..."> tags in help texts to drawable resources
	static Html.ImageGetter imgGetter = new Html.ImageGetter() {
		@Override
		public Drawable getDrawable(String source) {
			// Builds a resource name from the img source, e.g. src="help_icon" gives
			// "drawable/help_icon"; with a null type argument getIdentifier takes the type from
			// that prefix and the package from ctx.
			String uri = "drawable/" + source;
			int resID = ctx.getResources().getIdentifier(uri, null, ctx.getPackageName());
			Drawable drawable = ctx.getResources().getDrawable(resID);
			// Html lays out image spans by the drawable's bounds, so they are set to its intrinsic
			// size; otherwise the image would have no area.
			if (drawable != null)
				drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
			return drawable;
		}
	};

	public static void txtDialog(final Context context, final int txtId, final int okButtonTxtId) {
		// Must run before Html.fromHtml below, because imgGetter reads ctx while the text is
		// parsed.
		ctx = context.getApplicationContext();
		LayoutInflater inflater = LayoutInflater.from(context);
		// Inflated without a parent; the AlertDialog hosts the view once setView is called.
		View dialogView = inflater.inflate(R.layout.about, null);
		AlertDialog.Builder dialog = new AlertDialog.Builder(context);
		dialog.setView(dialogView);
		TextView mainTxt=(TextView) dialogView.findViewById(R.id.about_txt);
		mainTxt.setText(Html.fromHtml(context.getResources().getString(txtId),imgGetter,null));
		// The button label comes from the caller's resource id, and a click only closes this
		// dialog.
		dialog.setPositiveButton(okButtonTxtId, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	
	/**
	 * Same as the resource overload, but renders an HTML string the caller has already built.
	 */
	public static void txtDialog(final Context context, final String txt, final int okButtonTxtId) {
		ctx = context.getApplicationContext();
		LayoutInflater inflater = LayoutInflater.from(context);
		View dialogView = inflater.inflate(R.layout.about, null);
		AlertDialog.Builder dialog = new AlertDialog.Builder(context);
		dialog.setView(dialogView);
		TextView mainTxt=(TextView) dialogView.findViewById(R.id.about_txt);
		mainTxt.setText(Html.fromHtml(txt, imgGetter, null));
		dialog.setPositiveButton(okButtonTxtId, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}
	
	
	
	/**
	 * The toast stays for Toast.LENGTH_LONG and appears in the middle of the screen instead of the
	 * default position.
	 */
	public static void message(Context context, int messageId){
		Toast message = Toast.makeText(context,messageId,Toast.LENGTH_LONG);
		message.setGravity(Gravity.CENTER,0,0);
		message.show();
	}
	public static void message(Context context, String message){
		Toast toast = Toast.makeText(context,message,Toast.LENGTH_LONG);
		toast.setGravity(Gravity.CENTER,0,0);
		toast.show();
	}

	/**
	 * Shows the about text above a list of subtopics from R.array.subtopics; the help dialog stays
	 * open while a chosen topic opens on top of it.
	 */
	public static void helpDialog(final Context context, final int okButtonTxtId) {
		ctx = context.getApplicationContext();
		LayoutInflater inflater = LayoutInflater.from(context);
		View dialogView = inflater.inflate(R.layout.help, null);
		AlertDialog.Builder dialog = new AlertDialog.Builder(context);
		dialog.setView(dialogView);
		// The help layout uses the same about_txt id for its text view as the about layout.
		TextView mainTxt=(TextView) dialogView.findViewById(R.id.about_txt);
		mainTxt.setText(Html.fromHtml(context.getResources().getString(R.string.about),
				imgGetter, null));
		ListView listView = (ListView) dialogView.findViewById(R.id.subtopicslist);
		// The order of this array must match the switch below, since list positions map to text
		// ids.
		final String[] values = context.getResources().getStringArray(R.array.subtopics);
		ArrayAdapter<String> adapter=new ArrayAdapter<String>(context,
				R.layout.list_item,values);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, final View itemClicked, int position,
					long id) {
				// Position n opens R.string.txt_(n+1), e.g. position 0 opens txt_01 and position
				// 13 opens txt_14; any other position does nothing.
				switch (position) {
				case 0:Dialogs.txtDialog(context,R.string.txt_01,okButtonTxtId);break;
				case 1:Dialogs.txtDialog(context,R.string.txt_02,okButtonTxtId);break;
				case 2:Dialogs.txtDialog(context,R.string.txt_03,okButtonTxtId);break;
				case 3:Dialogs.txtDialog(context,R.string.txt_04,okButtonTxtId);break;
				case 4:Dialogs.txtDialog(context,R.string.txt_05,okButtonTxtId);break;
				case 5:Dialogs.txtDialog(context,R.string.txt_06,okButtonTxtId);break;
				case 6:Dialogs.txtDialog(context,R.string.txt_07,okButtonTxtId);break;
				case 7:Dialogs.txtDialog(context,R.string.txt_08,okButtonTxtId);break;
				case 8:Dialogs.txtDialog(context,R.string.txt_09,okButtonTxtId);break;
				case 9:Dialogs.txtDialog(context,R.string.txt_10,okButtonTxtId);break;
				case 10:Dialogs.txtDialog(context,R.string.txt_11,okButtonTxtId);break;
				case 11:Dialogs.txtDialog(context,R.string.txt_12,okButtonTxtId);break;
				case 12:Dialogs.txtDialog(context,R.string.txt_13,okButtonTxtId);break;
				case 13:Dialogs.txtDialog(context,R.string.txt_14,okButtonTxtId);break;
				}
			}
		});
		dialog.setPositiveButton(okButtonTxtId, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

}
