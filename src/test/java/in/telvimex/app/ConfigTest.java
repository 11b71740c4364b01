package in.telvimex.app;

import static org.junit.Assert.assertEquals;

import android.content.res.Resources;

import java.util.Hashtable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ConfigTest {

    /** The update form selects each spinner from the label that a stored code maps back to. */
    @Test
    public void everyFormLabelMapsToACodeThatMapsBackToIt() {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        Object[][] tables = {{R.array.religion_arrays, Config.RELIGION}, {R.array.caste_arrays, Config.CASTE}, {R.array.cityinput_arrays, Config.CITY},
                {R.array.education_arrays, Config.EDUCATION}, {R.array.professioninput_arrays, Config.PROFESSION},
                {R.array.income_arrays, Config.INCOME}, {R.array.diet_arrays, Config.DIET},
                {R.array.height_arrays, Config.HEIGHT}};
        for (Object[] table : tables) {
            @SuppressWarnings("unchecked")
            Hashtable<String, String> codes = (Hashtable<String, String>) table[1];
            for (String label : res.getStringArray((Integer) table[0])) {
                String code = codes.get(label);
                // caste's two wordings of "does not matter" share code 0, which the forms refuse
                if (!(codes == Config.CASTE && code.equals(Config.DOESNOTMATTER))) {
                    assertEquals(label, codes.get(code));
                }
            }
        }
    }
}
