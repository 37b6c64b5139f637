/*
 * Help screen that lists six FAQ questions from AppDatabase and opens a single question when one
 * is tapped. Each question row is tagged with its row index in the FAQ table, 0 to 5. onClick
 * forwards that index as the tag extra to ShowIndividualFaq, which reads the same table. The
 * chat-help button instead opens the customer help web page in an external browser.
 */
package com.telrivia.app;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class ShowAllHelpFaqs extends Activity implements View.OnClickListener{
	public void onCreate(Bundle savedInstanceState) {	
		super.onCreate(savedInstanceState);	
		setContentView(R.layout.help);
		Log.v("Hello", "Help started");
		
		Button liveHelp = (Button) findViewById(R.id.btn_chat_help);		
		liveHelp.setOnClickListener(this);
		
		AppDatabase db = new AppDatabase(getApplicationContext());		
		// Rows are read below by the fixed indexes 0 to 5, so getFaqs must return at least six
		// rows with the question text in column 0, or onCreate throws.
		String[][] faqs = db.getFaqs();
		
		TextView q1 = (TextView) findViewById(R.id.q1);
		q1.setText(faqs[0][0]);
		
		RelativeLayout question_1 = (RelativeLayout) findViewById(R.id.layout_q1);
		// The tag is the row index into faqs and is the value ShowIndividualFaq receives.
		question_1.setTag(0);
		question_1.setOnClickListener(this);
		
		TextView q2 = (TextView) findViewById(R.id.q2);
		q2.setText(faqs[1][0]);
		RelativeLayout question_2 = (RelativeLayout) findViewById(R.id.layout_q2);
		question_2.setTag(1);
		question_2.setOnClickListener(this);
		
		TextView q3 = (TextView) findViewById(R.id.q3);
		q3.setText(faqs[2][0]);
		RelativeLayout question_3 = (RelativeLayout) findViewById(R.id.layout_q3);
		question_3.setTag(2);
		question_3.setOnClickListener(this);
		
		TextView q4 = (TextView) findViewById(R.id.q4);
		q4.setText(faqs[3][0]);
		RelativeLayout question_4 = (RelativeLayout) findViewById(R.id.layout_q4);
		question_4.setTag(3);
		question_4.setOnClickListener(this);
		
		TextView q5 = (TextView) findViewById(R.id.q5);
		q5.setText(faqs[4][0]);
		RelativeLayout question_5 = (RelativeLayout) findViewById(R.id.layout_q5);
		question_5.setTag(4);
		question_5.setOnClickListener(this);
		
		TextView q6 = (TextView) findViewById(R.id.q6);
		q6.setText(faqs[5][0]);
		RelativeLayout question_6 = (RelativeLayout) findViewById(R.id.layout_q6);
		question_6.setTag(5);
		question_6.setOnClickListener(this);
		
		db.closeDb();		
	}	
		
	public void onClick(View view) {
		if(view.getId() == R.id.btn_chat_help){
			Intent browserIntent = new Intent(Intent.ACTION_VIEW,   Uri.parse("https://custhelp.gogoinflight.com"));			
			startActivity(browserIntent);
			
			WebView mWebView = new WebView(this);
			mWebView.getSettings().setJavaScriptEnabled(true);
			
		}else{
			Log.v("Hello", "Tag: "+view.getTag().toString());
			// setTag stored a boxed Integer, so its string form parses back to the same index, for
			// example 3 for the fourth question.
			int tag = Integer.parseInt(view.getTag().toString());
						
			Intent startNewActivityOpen = new Intent(this, ShowIndividualFaq.class);
			startNewActivityOpen.putExtra("tag", tag);
			startActivity(startNewActivityOpen);
		}					
	}
}
