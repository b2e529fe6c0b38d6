package gov.ca.lot.caLotteryApp.Retailers;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import gov.ca.lot.caLotteryApp.BaseActivity_v1;
import gov.ca.lot.caLotteryApp.R;

/**
 * Details of one place (a retailer or a district office): name, address and phone. The phone
 * opens the dialer and the address opens the place in a maps app. All extras are Strings.
 */
public class LocationActivity extends BaseActivity_v1 {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Added as the drawer's main content, with the drawer locked and a back arrow, as
        // DrawDetailActivity does.
        View contentView = getLayoutInflater().inflate(R.layout.location_activity, null, false);
        drawer.addView(contentView, 0);
        drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        hideFloatingActionButton();
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        toolbar.setNavigationContentDescription("BACK");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        Intent intent = getIntent();
        changeToolBarName(intent.getStringExtra("page_title"));
        String name = intent.getStringExtra("location_name");
        final String phone = intent.getStringExtra("location_phone");
        // The map and Claiming Prizes send "fullAddress"; the retailer list sends "location_address".
        final String address = intent.hasExtra("fullAddress") ? intent.getStringExtra("fullAddress") : intent.getStringExtra("location_address");
        final String latitude = intent.getStringExtra("location_latitude");
        final String longitude = intent.getStringExtra("location_longitude");

        ((TextView) findViewById(R.id.location_name)).setText(name);
        TextView addressView = (TextView) findViewById(R.id.location_address);
        addressView.setText(address);
        addressView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("geo:" + latitude + "," + longitude + "?q=" + Uri.encode(address))));
            }
        });
        TextView phoneView = (TextView) findViewById(R.id.location_phone);
        phoneView.setText(phone);
        phoneView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
            }
        });
    }
}
