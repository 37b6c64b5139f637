/*
 * Shows one FAQ question and its answer, chosen by the integer tag extra that ShowAllHelpFaqs
 * sends as a row index into the AppDatabase FAQ table; its chat-help button opens the same help
 * page in an external browser.
 */
package com.telrivia.app;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

public class ShowIndividualFaq extends Activity implements View.OnClickListener{
	public void onCreate(Bundle savedInstanceState) {	
		super.onCreate(savedInstanceState);	
		setContentView(R.layout.faq);
		
		Button liveHelp = (Button) findViewById(R.id.btn_chat_help);		
		liveHelp.setOnClickListener(this);
		
		// The launching intent must carry extras, because getExtras returns null without them and
		// this line throws; a missing tag key reads as 0.
		int tag = this.getIntent().getExtras().getInt("tag");
		Log.v("Hello", "Tag: "+tag);
		
		AppDatabase db = new AppDatabase(getApplicationContext());		
		String[][] faqs = db.getFaqs();
		db.closeDb();
		
		TextView question = (TextView) findViewById(R.id.question);
		question.setTextSize(18);
		
		TextView answer = (TextView) findViewById(R.id.answer);
		answer.setTextSize(18);
		answer.setTextColor(Color.BLACK);
						
		// The loop matches only a valid row index; an out-of-range tag, such as 9 with six rows,
		// leaves both text views at their layout defaults.
		for (int i = 0; i < faqs.length; i++){
			if (i == tag){
				question.setText(faqs[i][0]);
				answer.setText(faqs[i][1]);
				break;
			}						
		}		
	}	
	
	public void onClick(View v) {
		if(v.getId() == R.id.btn_chat_help){
			Intent browserIntent = new Intent(Intent.ACTION_VIEW,   Uri.parse("https://custhelp.gogoinflight.com"));			
			startActivity(browserIntent);
			
			WebView mWebView = new WebView(this);
			mWebView.getSettings().setJavaScriptEnabled(true);			
		}
	}	
}
