/*
 * Shows one tutorial page whose image, image description, header and detail text are named by
 * resource-name strings in the fragment arguments. onCreate reads the names, and onCreateView then
 * resolves each one against the app package. An absent name hides its view, and a name that
 * resolves to no resource throws ClientException.
 */
package com.jaldalor.wallet.user.client.shell.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaldalor.wallet.user.client.BaseWalletFragment;
import com.jaldalor.wallet.user.client.ClientException;
import com.jaldalor.wallet.user.client.wallegro.R;

/**
 * Common content page, provided via fragments.
 */
public class WizardPageFragment extends BaseWalletFragment {

    private String imageName = null;
    private String imageDescName = null;
    private String headerName = null;
    private String detailName = null;

    /**
     * {@inheritDoc}
     */
    @Override
    protected Integer getTrackingId() {
        return R.string.shell_welcome_wizard_view_tracking_name;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching to the container, since the fragment framework attaches the
        // returned view itself.
        View mainView = layoutInflater.inflate(R.layout.shell_welcome_screen_wizard_common_page, container, false);

        // Load the image if set
        ImageView imageView = (ImageView) mainView.findViewById(R.id.welcome_wizard_standard_page_image);
        // The image description is only consulted inside the image branch, so without an image
        // name any description name is ignored.
        if (imageName == null) {
            // no image id set in resources
            imageView.setVisibility(View.GONE);
        } else {
            // getIdentifier returns 0 when no drawable has that name, which is why only positive
            // ids count as valid.
            int imageResourceId = getResources().getIdentifier(imageName, "drawable", getActivity().getPackageName());
            if (imageResourceId > 0) {
                imageView.setVisibility(View.VISIBLE);
                imageView.setImageResource(imageResourceId);
                // The description stays optional even when an image is shown; it is looked up only
                // after the image id proved valid.
                if (imageDescName != null) {
                    // set content description
                    int imageDescResourceId = getResources().getIdentifier(imageDescName, "string", getActivity().getPackageName());
                    if (imageDescResourceId > 0) {
                        imageView.setContentDescription(getString(imageDescResourceId));
                    } else {
                        throw new ClientException("Image content description identifier for wizard page must be valid");
                    }
                }
            } else {
                throw new ClientException("Image identifier for wizard page must be valid");
            }
        }

        // load the header text if set
        TextView headerTextView = (TextView) mainView.findViewById(R.id.welcome_wizard_standard_page_header_text);
        if (headerName == null) {
            headerTextView.setVisibility(View.GONE);
        } else {
            int headerResourceId = getResources().getIdentifier(headerName, "string", getActivity().getPackageName());
            if (headerResourceId > 0) {
                headerTextView.setVisibility(View.VISIBLE);
                headerTextView.setText(headerResourceId);
            } else {
                throw new ClientException("Text identifier for wizard page header text must be valid");
            }
        }

        // load the detail text if set
        TextView detailTextView = (TextView) mainView.findViewById(R.id.welcome_wizard_standard_page_detail_text);
        if (detailName == null) {
            detailTextView.setVisibility(View.GONE);
        } else {
            int detailResourceId = getResources().getIdentifier(detailName, "string", getActivity().getPackageName());
            if (detailResourceId > 0) {
                // Unlike the header, the detail view's visibility is not set here, so it is shown
                // with whatever visibility the inflated layout gives it.
                detailTextView.setText(detailResourceId);
            } else {
                throw new ClientException("Text identifier for wizard page detail text must be valid");
            }
        }

        return mainView;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // read the resource names of the page from the arguments
        Bundle arguments = getArguments();
        // A missing argument bundle is fatal, but a missing key inside it only makes getString
        // return null for that name, which hides the matching view.
        if (arguments != null) {
            // The keys hold resource names, not numeric ids; for example, the header name is
            // resolved later by getIdentifier as a string resource.
            this.imageName = arguments.getString("imageId");
            this.imageDescName = arguments.getString("imageContentDescId");
            this.headerName = arguments.getString("mainTextId");
            this.detailName = arguments.getString("additionalTextId");
        } else {
            throw new ClientException("Index of page to be displayed expected");
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getTitleResId() {
        return R.string.shell_welcome_wizard_title;
    }
}
