/*
 * Wraps one SQLite file, UserInfo.db, which holds a single profile row in tbl_user and a list of
 * help questions and answers in tbl_faqs. A caller constructs an instance, which opens or creates
 * the file. It then calls getters and setters and finishes with closeDb. createAndInitializeTables
 * creates and seeds both tables, and the other methods expect it to have run at least once.
 * Profile getters read the first row of tbl_user and fall back to a fixed default string. Setters
 * update the row whose id is 1 and report false only when the update throws.
 */
package com.telrivia.app;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

// This class reads and writes to the database
public class AppDatabase extends Activity
{
    /**
     * Handle opened in the constructor and released by closeDb; nothing in this class reopens it
     * afterwards.
     */
    SQLiteDatabase db;
    
    public AppDatabase(Context context)
    {
        // CREATE_IF_NECESSARY creates the file on first use; if opening still fails, db stays null
        // and the error is only logged when DEBUG is set.
        try
        {
            db = context.openOrCreateDatabase("UserInfo.db", SQLiteDatabase.OPEN_READWRITE
                    | SQLiteDatabase.CREATE_IF_NECESSARY, null);
        }
        catch (Exception e)
        {
            if (BuildConfig.DEBUG)
                Log.v("Hello", "Exception trying to open database:" + e.toString());
        }
    }
    
    public void createAndInitializeTables()
    {
        // Seed values for the single profile row. Id 1 is the key that every setter's update
        // targets, "NO" marks the terms as not accepted, and the empty password is what
        // configuredUserProfileExists treats as not yet configured.
        ContentValues addProfileInfoValues = new ContentValues();
        addProfileInfoValues.put("id", 1);
        addProfileInfoValues.put("name", "");
        addProfileInfoValues.put("email", "NO_PASSWORD");
        addProfileInfoValues.put("password", "");
        addProfileInfoValues.put("terms", "NO");
        addProfileInfoValues.put("hostname", "TSS1");
        addProfileInfoValues.put("registration",
                "https://mobile.inflight-portal.example/portal/appRegister.do?execution=e3s1");
        addProfileInfoValues.put("ssid", "gogoinflight");
        
        try
        {
            // On the first run this creates the table. On later runs CREATE TABLE throws because
            // tbl_faqs already exists, the catch below swallows it, and the inserts after it in
            // this try are skipped, so the FAQ rows are seeded only once.
            db.execSQL("CREATE TABLE tbl_faqs ("
                    + "id INTEGER PRIMARY KEY AUTOINCREMENT," + "question TEXT," + "answer TEXT"
                    + ");");
            
            ContentValues addFaq1Values = new ContentValues();
            addFaq1Values.put("question", "What is Gogo?");
            addFaq1Values
                    .put("answer",
                            "In air. Online. Gogo is the essential flight upgrade, granting access to exclusive in-air experiences that keep you connected to life.");
            // SQLiteDatabase.insert reports failure by returning -1 rather than throwing, so a row
            // that fails to insert does not reach the catch block.
            db.insert("tbl_faqs", null, addFaq1Values);
            
            ContentValues addFaq2Values = new ContentValues();
            addFaq2Values.put("question", "What features will the app provide?");
            addFaq2Values
                    .put("answer",
                            "The Gogo app will provide quick and easy access for connecting to Gogo on your Android, iPhone or BlackBerry.");
            db.insert("tbl_faqs", null, addFaq2Values);
            
            ContentValues addFaq3Values = new ContentValues();
            addFaq3Values.put("question", "I received an error when signing in to Gogo");
            addFaq3Values
                    .put("answer",
                            "Please try re-entering your login credentials on the Gogo Sign in page. You may also need to check your credentials entered in the Gogo app.");
            db.insert("tbl_faqs", null, addFaq3Values);
            
            ContentValues addFaq4Values = new ContentValues();
            addFaq4Values.put("question", "Can I use VOIP?");
            addFaq4Values
                    .put("answer",
                            "Using cellular network services (voice or data) during the flight is not currently allowed by the FCC. VoIP services are not permitted as well. Skype users can utilize the instant messaging functionality, but will not be able to make a call.");
            db.insert("tbl_faqs", null, addFaq4Values);
            
            ContentValues addFaq5Values = new ContentValues();
            addFaq5Values.put("question", "How fast is Gogo?");
            addFaq5Values
                    .put("answer",
                            "You should expect to experience speeds similar to the moblie broadband experience on the ground.");
            db.insert("tbl_faqs", null, addFaq5Values);
            
            ContentValues addFaq6Values = new ContentValues();
            addFaq6Values.put("question", "How can I contact Gogo?");
            addFaq6Values
                    .put("answer",
                            "Click the 'Live Help' link at the top of the FAQ page to open a Live Chat when connected to the internet or the Gogo network. \n Send us an email at: \n support@air-portal.example \n or call us at: 555-555-0100");
            db.insert("tbl_faqs", null, addFaq6Values);
        }
        catch (Exception e)
        {
            if (BuildConfig.DEBUG)
                Log.v("Hello", "Exception trying to create or initialize faq table:"
                        + e.toString());
        }
        
        // Kept in its own try so that an existing or failed tbl_faqs does not stop tbl_user from
        // being created.
        try
        {
            // Same once-only pattern: when tbl_user exists the create throws and the insert is
            // skipped, so stored profile values are never reset to the seed. The table has no key
            // constraint, so a single row with id 1 depends on this insert running only once.
            db.execSQL("CREATE TABLE tbl_user ("
                    + "id INTEGER,name TEXT,email TEXT,password TEXT,terms TEXT,hostname TEXT,registration TEXT,ssid TEXT"
                    + ");");
            db.insert("tbl_user", null, addProfileInfoValues);
        }
        catch (Exception e)
        {
            if (BuildConfig.DEBUG)
                Log.v("Hello", "Exception trying to create or initialize tables:" + e.toString());
        }
    }
    
    public void closeDb()
    {
        // Must be called when the caller is done with this instance.
        db.close();
    }
    
    public String getUsername()
    {
        String username = "No User";
        try
        {
            // No selection or order is given, so this reads whichever row the cursor returns
            // first; with only the seeded row that is id 1. An empty table leaves the default "No
            // User", and a query failure returns the same default after logging.
            Cursor cur = db.query("tbl_user", new String[] { "name" }, null, null, null, null,
                    null);
            if (cur.moveToFirst())
            {
                username = cur.getString(0);
                if (BuildConfig.DEBUG)
                    Log.v("Hello", "getUsername: " + username);
            }
            cur.close();
        }
        catch (Exception e)
        {
            if (BuildConfig.DEBUG)
                Log.v("Hello", "getUsername exception: " + e.toString());
        }
        
        return username;
    }
    
    public boolean saveUserName(String username)
    {
        boolean result = true;
        ContentValues updateValues = new ContentValues();
        updateValues.put("name", username);
        try
        {
            // Only the row with id 1 is touched. If no such row exists, zero rows change and the
            // method still returns true, because result turns false only when update throws.
            db.update("tbl_user", updateValues, "id=?", new String[] { "1" });
            if (BuildConfig.DEBUG)
                Log.v("Hello", "Saved username: " + username);
        }
        catch (Exception e)
        {
            if (BuildConfig.DEBUG)
                Log.v("Hello", "saveUserName exception: " + e.toString());
            result = false;
        }
        
        return result;
    }
    
    public String getPassword()
    {
        String password = "NoPassword";
        try
        {
            // Same first-row read as getUsername; only here is the value itself kept out of the
            // debug log.
            Cursor cur = db.query("tbl_user", new String[] { "password" }, null, null, null, null,
                    null);
            if (cur.moveToFirst())
            {
                password = cur.getString(0);
                if (BuildConfig.DEBUG)
                    Log.v("Hello", "getPassword: read");
            }
            cur.close();
        }
        catch (Exception e)
        {
            if (BuildConfig.DEBUG)
                Log.v("Hello", "getPassword exception: " + e.toString());
        }
        
        return password;
    }
    
    public boolean savePassword(String password)
    {
        boolean result = true;
        ContentValues updateValues = new ContentValues();
        updateValues.put("password", password);
        try
        {
            db.update("tbl_user", updateValues, "id=?", new String[] { "1" });
            if (BuildConfig.DEBUG)
                Log.v("Hello", "Saved password");
        }
        catch (Exception e)
        {
            if (BuildConfig.DEBUG)
                Log.v("Hello", "savePassword exception: " + e.toString());
            result = false;
        }
        
        return result;
    }
    
    public String getHostname()
    {
        // Each getter has its own default ("No User", "NoPassword", "No host", "No URL",
        // "NO_SSID"), so code that tests for a missing value must compare against the default of
        // that getter.
        String hostname = "No host";
        try
        {
            Cursor cur = db.query("tbl_user", new String[] { "hostname" }, null, null, null, null,
                    null);
            if (cur.moveToFirst())
            {
                hostname = cur.getString(0);
                if (BuildConfig.DEBUG)
                    Log.v("Hello", "getHostname: " + hostname);
            }
            cur.close();
        }
        catch (Exception e)
        {
            if (BuildConfig.DEBUG)
                Log.v("Hello", "getHostname exception: " + e.toString());
        }
        return hostname;
    }
    
    public boolean setHostname(String hostname)
    {
        boolean result = true;
        ContentValues updateValues = new ContentValues();
        updateValues.put("hostname", hostname);
        
        try
        {
            // Same id-1 update and result rule as saveUserName, but a successful write is not
            // logged.
            db.update("tbl_user", updateValues, "id=?", new String[] { "1" });
        }
        catch (Exception e)
        {
            if (BuildConfig.DEBUG)
                Log.v("Hello", "setHostname exception: " + e.toString());
            result = false;
        }
        return result;
    }
    
    public String getRegistrationUrl()
    {
        // AppSetup calls this twice per refresh, once for its label and once for its edit field,
        // and each call runs a fresh query.
        String registrationUrl = "No URL";
        try
        {
            Cursor cur = db.query("tbl_user", new String[] { "registration" }, null, null, null,
                    null, null);
            if (cur.moveToFirst())
            {
                registrationUrl = cur.getString(0);
                if (BuildConfig.DEBUG)
                    Log.v("Hello", "getRegistrationUrl: " + registrationUrl);
            }
            cur.close();
        }
        catch (Exception e)
        {
            if (BuildConfig.DEBUG)
                Log.v("Hello", "getRegistrationUrl exception: " + e.toString());
        }
        return registrationUrl;
    }
    
    public boolean setRegistrationUrl(String registrationUrl)
    {
        boolean result = true;
        ContentValues updateValues = new ContentValues();
        updateValues.put("registration", registrationUrl);
        
        try
        {
            db.update("tbl_user", updateValues, "id=?", new String[] { "1" });
        }
        catch (Exception e)
        {
            if (BuildConfig.DEBUG)
                Log.v("Hello", "setRegistrationUrl exception: " + e.toString());
            result = false;
        }
        return result;
    }
    
    public String getSsid()
    {
        // When tbl_user has no row this default is returned, and AcmService then polls for the
        // string "NO_SSID" as an SSID.
        String ssid = "NO_SSID";
        try
        {
            Cursor cur = db.query("tbl_user", new String[] { "ssid" }, null, null, null, null,
                    null);
            if (cur.moveToFirst())
            {
                ssid = cur.getString(0);
                if (BuildConfig.DEBUG)
                    Log.v("Hello", "getSsid: " + ssid);
            }
            cur.close();
        }
        catch (Exception e)
        {
            if (BuildConfig.DEBUG)
                Log.v("Hello", "getSsid exception: " + e.toString());
        }
        return ssid;
    }
    
    public boolean setSsid(String ssid)
    {
        boolean result = true;
        ContentValues updateValues = new ContentValues();
        updateValues.put("ssid", ssid);
        
        try
        {
            // AcmService keeps the SSID it read at start-up, so a value written here reaches the
            // poll only after the service is created again.
            db.update("tbl_user", updateValues, "id=?", new String[] { "1" });
        }
        catch (Exception e)
        {
            if (BuildConfig.DEBUG)
                Log.v("Hello", "setSsid exception: " + e.toString());
            result = false;
        }
        return result;
    }
    
    public boolean termsAndConditionAccepted()
    {
        boolean result = false;
        
        // Neither this method nor userProfileExists catches query exceptions, so a failure here
        // propagates to the caller instead of returning false.
        if (userProfileExists())
        {
            // Unlike the getters, this reads row id 1 explicitly instead of the first row.
            Cursor cur = db.query("tbl_user", new String[] { "terms" }, "id=?",
                    new String[] { "1" }, null, null, null);
            
            if (cur.moveToFirst())
            {
                String termsValue = cur.getString(0);
                if (BuildConfig.DEBUG)
                    Log.v("Hello", "termsAndConditions: " + termsValue);
                // Only the exact string "NO" counts as declined; "YES" and any other stored text
                // count as accepted.
                if (termsValue.equals("NO"))
                {
                    if (BuildConfig.DEBUG)
                        Log.v("Hello", "Terms and Conditions were NOT accepted");
                    result = false;
                }
                else
                {
                    if (BuildConfig.DEBUG)
                        Log.v("Hello", "Terms and Conditions were accepted");
                    result = true;
                }
            }
            else
            {
                if (BuildConfig.DEBUG)
                    Log.v("Hello", "termsAndConditions: Cursor could not move");
                result = false;
            }
            cur.close();
        }
        else
        {
            if (BuildConfig.DEBUG)
                Log.v("Hello", "termsAndCondition: User not found!");
            result = false;
        }
        return result;
    }
    
    public boolean setTermsAndConditionsAccepted(boolean accepted)
    {
        boolean result = true;
        ContentValues updateValues = new ContentValues();
        // Stores "YES" or "NO"; the reader compares against "NO" only.
        if (accepted)
        {
            updateValues.put("terms", "YES");
        }
        else
        {
            updateValues.put("terms", "NO");
        }
        
        try
        {
            db.update("tbl_user", updateValues, "id=?", new String[] { "1" });
        }
        catch (Exception e)
        {
            if (BuildConfig.DEBUG)
                Log.v("Hello", "setTermsAndConditionsAccepted exception: " + e.toString());
            result = false;
        }
        return result;
    }
    
    public boolean userProfileExists()
    {
        boolean result = false;
        // True when tbl_user has at least one row of any id; only the result of moveToFirst is
        // used, not the columns fetched.
        Cursor cur = db.query("tbl_user", null, null, null, null, null, null);
        if (cur.moveToFirst())
        {
            if (BuildConfig.DEBUG)
                Log.v("Hello", "userProfileExists: Return TRUE");
            result = true;
        }
        else
            result = false;
        cur.close();
        return result;
    }
    
    public boolean configuredUserProfileExists()
    {
        boolean result = false;
        // Configured means row id 1 has a password other than the empty string. The seed row
        // stores "", so this stays false until savePassword writes a non-empty value; under SQL
        // rules a NULL password also fails the != test.
        Cursor cur = db.query("tbl_user", null, "id=? AND password!=?", new String[] { "1", "" },
                null, null, null);
        if (cur.moveToFirst())
        {
            if (BuildConfig.DEBUG)
                Log.v("Hello", "configuredUserProfileExists: Return TRUE");
            result = true;
        }
        else
            result = false;
        cur.close();
        
        return result;
    }
    
    public String[][] getFaqs()
    {
        // Builds one {question, answer} pair per row, in the cursor's row order since no ordering
        // is requested; an empty table gives a zero-length array because the loop bound is the row
        // count.
        Cursor cur = db.query("tbl_faqs", null, null, null, null, null, null);
        String[][] faqs = new String[cur.getCount()][2];
        cur.moveToFirst();
        // Indices 1 and 2 depend on the column order id, question, answer from the CREATE TABLE,
        // since the query selects all columns.
        for (int i = 0; i < cur.getCount(); i++)
        {
            // index = 1 (question column)
            faqs[i][0] = cur.getString(1);
            // index = 2 (answer column)
            faqs[i][1] = cur.getString(2);
            cur.moveToNext();
        }
        cur.close();
        return faqs;
    }
    
    /**
     * Debug dump of both tables: a header line of column names, then one line per row with each
     * value framed by a tab, a bar and a tab. The strings are built even when DEBUG is false; only
     * the Log calls are guarded.
     */
    public void printUserTable()
    {
        Cursor cur = db.query("tbl_user", null, null, null, null, null, null);
        cur.moveToFirst();
        if (BuildConfig.DEBUG)
            Log.v("Hello", "TABLE: tbl_user");
        String itemList = "[";
        for (int i = 0; i < cur.getColumnCount(); i++)
        {
            itemList += "\t" + cur.getColumnName(i) + "|" + "\t";
        }
        if (BuildConfig.DEBUG)
            Log.v("Hello", itemList + "]");
        
        // On an empty table isAfterLast is already true after moveToFirst, so only the header line
        // is printed.
        while (!cur.isAfterLast())
        {
            itemList = "[";
            for (int i = 0; i < cur.getColumnCount(); i++)
            {
                itemList += "\t" + cur.getString(i) + "|" + "\t";
            }
            if (BuildConfig.DEBUG)
                Log.v("Hello", itemList + "]");
            
            cur.moveToNext();
        }
        cur.close();
        
        // Second, independent cursor for the FAQ table; the user cursor is closed before this one
        // opens.
        Cursor faqCur = db.query("tbl_faqs", null, null, null, null, null, null);
        faqCur.moveToFirst();
        if (BuildConfig.DEBUG)
            Log.v("Hello", "TABLE: tbl_user");
        String faqsList = "[";
        for (int i = 0; i < faqCur.getColumnCount(); i++)
        {
            faqsList += "\t" + faqCur.getColumnName(i) + "|" + "\t";
        }
        if (BuildConfig.DEBUG)
            Log.v("Hello", faqsList + "]");
        
        while (!faqCur.isAfterLast())
        {
            faqsList = "[";
            for (int i = 0; i < faqCur.getColumnCount(); i++)
            {
                faqsList += "\t" + faqCur.getString(i) + "|" + "\t";
            }
            if (BuildConfig.DEBUG)
                Log.v("Hello", faqsList + "]");
            
            faqCur.moveToNext();
        }
        faqCur.close();
    }
}
