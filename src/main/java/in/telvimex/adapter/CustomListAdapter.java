/*
 * Binds a list of Profile objects to rows inflated from list_row, one row per profile in list
 * order. getView reuses recycled row views and sizes the photo to the full screen width and three
 * quarters of the screen height. It loads the photo through the shared Volley ImageLoader, fills
 * the text from Profile's display methods, and makes the whole row open an email chooser through
 * sendEmail.
 */
package in.telvimex.adapter;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

import in.telvimex.app.AppController;
import in.telvimex.app.R;
import in.telvimex.model.Profile;

import java.util.List;

public class CustomListAdapter extends BaseAdapter {

    private Activity activity;
    private LayoutInflater inflater;
    private List<Profile> profiles;
    /**
     * Fetched from AppController when the adapter is created; getView fetches it again if it is
     * still null.
     */
    ImageLoader imageLoader = AppController.getInstance().getImageLoader();
    private Context context;

    public CustomListAdapter(Activity activity, Context context, List<Profile> profiles) {
        this.activity = activity;
        this.context = context;
        this.profiles = profiles;
    }

    @Override
    public int getCount() {
        return profiles.size();
    }

    @Override
    public Object getItem(int location) {
        return profiles.get(location);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids change when the list is reordered or edited.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // The inflater is created lazily from the activity on the first getView call and reused
        // afterwards.
        if (inflater == null)
            inflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A recycled convertView is reused as is; the image, texts and click listener are all
        // overwritten below, so nothing from its previous profile stays visible.
        if (convertView == null)
            convertView = inflater.inflate(R.layout.list_row, null);

        if (imageLoader == null)
            imageLoader = AppController.getInstance().getImageLoader();

        NetworkImageView thumbNail = convertView
                .findViewById(R.id.thumbnail);
        TextView name = convertView.findViewById(R.id.title);
        TextView contact = convertView.findViewById(R.id.releaseYear);
        TextView match = convertView.findViewById(R.id.rating);

        // getting Profiles object data for the row
        Profile profile = profiles.get(position);
        // Copied into final locals so the click listener below can capture them.
        final String displayName = profile.getName();
        final String email = profile.getEmail();
        final String matrimonyid = profile.getMatrimonyid();


        // getting screen size of the device
        Display display = activity.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int deviceWidth = size.x;
        int deviceHeight = size.y;
        // Example: a 1080 x 1920 screen gives each photo 1080 x (1920 * 3) / 4 = 1080 x 1440
        // pixels.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(deviceWidth, (deviceHeight * 3)/4);

        thumbNail.setLayoutParams(params);
        thumbNail.setScaleType(ImageView.ScaleType.CENTER_CROP);

        // display image
        thumbNail.setImageUrl(profile.getThumbnailUrl(), imageLoader);

        // name, contact and match
        name.setText(profile.getDisplayName());
        contact.setText(profile.getContactInfo());
        // getName returns the capitalised fallback sentence when the profile has no name.
        match.setText("Now! Start conversation with "+profile.getName()+".");

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendEmail(activity, email, displayName, matrimonyid);
            }
        });

        return convertView;
    }

    /**
     * emailId must be non-null; an empty string is replaced with a fixed fallback address before
     * the intent is built.
     */
    public static void sendEmail(Activity activity, String emailId, String displayName, String matrimonyid) {

        if(emailId.equals(""))
            emailId = "support@mail.example";
        String emailDelimiter = "mailto:";
        String[] toList = {emailId};
        Intent emailIntent = new Intent(Intent.ACTION_SEND, Uri.parse(emailDelimiter));
        // The message/rfc822 type makes the chooser offer apps that handle email messages.
        emailIntent.setType("message/rfc822");
        emailIntent.putExtra(Intent.EXTRA_EMAIL, toList);
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Regarding the matrimony purpose for the profile of "+displayName+"("+matrimonyid+")");
        emailIntent.putExtra(Intent.EXTRA_TEXT, "Madam / Dear Sir, We liked the profile of "+displayName+" and would like to get in touch with you to take the matter forward. Please find attached our bio-data for your reference.");

        // If no app can take the intent, the exception is caught and ignored, so the tap has no
        // visible effect.
        try {
            activity.startActivity(Intent.createChooser(emailIntent, "Liked the profile? Why wait, send your interest via email..."));
        } catch (ActivityNotFoundException ex) {
        }

    }

}
