package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.Window;
import android.widget.TextView;

import com.fb.analyzer.R;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows a profile's about data, the load_data of a get_about_people or get_about_page reply. The
 * close button or back dismisses it.
 */
public class AboutDialog extends Dialog {
    TextView aboutView;

    public AboutDialog(Activity activity) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_about);
        aboutView = findViewById(R.id.about_text);
        findViewById(R.id.close).setOnClickListener(new AboutCloseListener(this));
    }

    /**
     * Each field becomes a "field: value" line, with "_" in its name shown as a space, e.g.
     * "lives_in" as "lives in: Portland". Data that is not a JSON object is shown as it is.
     */
    public void setAbout(String data) {
        StringBuilder text = new StringBuilder();
        try {
            JSONObject fields = new JSONObject(data);
            Iterator<String> keys = fields.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                text.append(key.replace("_", " ")).append(": ").append(fields.get(key)).append("\n");
            }
        } catch (JSONException e) {
            text.append(data);
        }
        aboutView.setText(text.toString().trim());
    }
}
