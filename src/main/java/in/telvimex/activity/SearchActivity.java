/*
 * Shows the search screen, with one spinner per filter, and opens the match list. Each spinner is
 * filled with labels from a string-array resource, and Config's label-to-code tables link labels
 * and codes. Starting selections come from the codes in the extras. When the search button is
 * tapped, the chosen labels are turned back into codes. Gender and contact are not editable here;
 * they pass through to MainActivity unchanged.
 */
package in.telvimex.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import in.telvimex.app.Config;
import in.telvimex.app.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;

/**
 * The search screen: shows the filters it was given, each selected from its code, and opens the
 * match list with the chosen ones plus the gender and contact it was given.
 */
public class SearchActivity extends Activity {

    /**
     * This label is added only to the city and profession lists, so Config.CITY and
     * Config.PROFESSION must map it; the search test shows it stands for code "0" in both
     * directions.
     */
    private static String DOES_NOT_MATTER = "Does not matter";

    /**
     * The spinners are kept as fields because the click listener reads their selections only when
     * the button is tapped, not when the screen is built.
     */
    Spinner inputReligion, inputCaste, inputCity, inputProfession, inputAgeGroup, inputHeightGroup;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        // The extras must carry gender, contact and the six filter codes; the dashboard and the
        // match list's footer both open this screen that way.
        final Bundle extras = getIntent().getExtras();
        List<String> cities = labels(R.array.cityinput_arrays);
        // Inserted at index 0, this label also becomes the default selection whenever the given
        // code matches no label.
        cities.add(0, DOES_NOT_MATTER);
        List<String> professions = labels(R.array.professioninput_arrays);
        professions.add(0, DOES_NOT_MATTER);
        // Religion, caste, age group and height group get no extra label, so they can only be set
        // to a value from their arrays.
        inputReligion = filter(R.id.searchReligion, labels(R.array.religion_arrays), Config.RELIGION,
                extras.getString(Config.KEY_RELIGION));
        inputCaste = filter(R.id.searchCaste, labels(R.array.caste_arrays), Config.CASTE,
                extras.getString(Config.KEY_CASTE));
        inputCity = filter(R.id.searchCity, cities, Config.CITY, extras.getString(Config.KEY_CITY));
        inputProfession = filter(R.id.searchProfession, professions, Config.PROFESSION,
                extras.getString(Config.KEY_PROFESSION));
        inputAgeGroup = filter(R.id.searchAgegroup, labels(R.array.agegroup_arrays), Config.AGEGROUP,
                extras.getString(Config.KEY_AGEGROUP));
        inputHeightGroup = filter(R.id.searchHeightgroup, labels(R.array.heightgroup_arrays),
                Config.HEIGHTGROUP, extras.getString(Config.KEY_HEIGHTGROUP));

        findViewById(R.id.btnSearchMatches).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent main = new Intent(getApplicationContext(), MainActivity.class);
                // Gender and contact come from the extras, not from a spinner, so they reach the
                // match list exactly as this screen received them.
                main.putExtra(Config.KEY_GENDER, extras.getString(Config.KEY_GENDER));
                main.putExtra(Config.KEY_CONTACT, extras.getString(Config.KEY_CONTACT));
                // Each code is read at click time. For example, choosing "Arora" for caste sends
                // "111013", as the search test asserts.
                main.putExtra(Config.KEY_RELIGION, code(inputReligion, Config.RELIGION));
                main.putExtra(Config.KEY_CASTE, code(inputCaste, Config.CASTE));
                main.putExtra(Config.KEY_CITY, code(inputCity, Config.CITY));
                main.putExtra(Config.KEY_PROFESSION, code(inputProfession, Config.PROFESSION));
                main.putExtra(Config.KEY_AGEGROUP, code(inputAgeGroup, Config.AGEGROUP));
                main.putExtra(Config.KEY_HEIGHTGROUP, code(inputHeightGroup, Config.HEIGHTGROUP));
                startActivity(main);
            }
        });
    }

    /**
     * The list is copied into an ArrayList because Arrays.asList returns a fixed-size list, and
     * the add(0, ...) calls on the city and profession lists would fail on it.
     */
    private List<String> labels(int arrayId) {
        return new ArrayList<String>(Arrays.asList(getResources().getStringArray(arrayId)));
    }

    /** Fills the spinner with the labels and selects the first one whose code is the given one. */
    private Spinner filter(int spinnerId, List<String> labels, Hashtable<String, String> codes,
            String code) {
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, labels);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        Spinner spinner = findViewById(spinnerId);
        spinner.setAdapter(adapter);
        // The scan stops at the first label whose code equals the given one. If nothing matches,
        // the spinner keeps position 0; with the city code "0", that position is the prepended
        // label.
        for (int i = 0; i < labels.size(); i++) {
            if (codes.get(labels.get(i)).equals(code)) {
                spinner.setSelection(i);
                break;
            }
        }
        return spinner;
    }

    private static String code(Spinner spinner, Hashtable<String, String> codes) {
        // The spinner holds labels, so the selected item's text is the key into the label-to-code
        // table.
        return codes.get(String.valueOf(spinner.getSelectedItem()));
    }
}
