package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.Window;
import android.widget.TextView;

import com.fb.analyzer.R;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Shows a profile's about data, the load_data of a get_about_people or get_about_page reply, as
 * one line per field. The close button or back dismisses it.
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
     * An object gives "field: value" lines, with "_" in field names shown as spaces; an array
     * gives one line per entry. Text that is not JSON is shown as it is.
     */
    public void a(String data) {
        StringBuilder text = new StringBuilder();
        try {
            Object about = new JSONTokener(data).nextValue();
            if (about instanceof JSONObject) {
                JSONObject fields = (JSONObject) about;
                Iterator<String> keys = fields.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    text.append(key.replace("_", " ")).append(": ").append(format(fields.get(key))).append("\n");
                }
            } else {
                text.append(format(about));
            }
        } catch (JSONException e) {
            text.append(data);
        }
        aboutView.setText(text.toString().trim());
    }

    /**
     * An array's entries are put on lines of their own; an object inside is shown by its values.
     */
    private String format(Object value) throws JSONException {
        if (value instanceof JSONArray) {
            JSONArray items = (JSONArray) value;
            StringBuilder text = new StringBuilder();
            for (int i = 0; i < items.length(); i++) {
                text.append("\n  ").append(format(items.get(i)));
            }
            return text.toString();
        }
        if (value instanceof JSONObject) {
            JSONObject fields = (JSONObject) value;
            StringBuilder text = new StringBuilder();
            Iterator<String> keys = fields.keys();
            while (keys.hasNext()) {
                if (text.length() > 0) text.append(", ");
                text.append(format(fields.get(keys.next())));
            }
            return text.toString();
        }
        return String.valueOf(value);
    }
}
