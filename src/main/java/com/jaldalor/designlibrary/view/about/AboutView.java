package com.jaldalor.designlibrary.view.about;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.jaldalor.designlibrary.DesignException;
import com.jaldalor.designlibrary.ViewIds;
import com.jaldalor.designlibrary.LayoutIds;

/**
 * <p> An AboutView represents a scroll view which shows several pieces of information about
 * the application. </p>
 * <p> It is made up of several parts: The logo, the application, the client and project
 * name. The version name and an internal version name. The copyright information and an action
 * button to perform a custom action. </p>
 * <p> Each part can be customized.</p>
 *
 */
public class AboutView extends ScrollView {

    private ImageView logoView;
    private TextView applicationNameView;
    private TextView versionNameView;
    private TextView projectNameView;
    private TextView clientNameView;
    private TextView internalVersionNameView;
    private TextView copyrightView;
    private Button infoButton;

    /**
     * Every constructor inflates the layout, so the view fields are set before any setter can run.
     */
    public AboutView(Context context) {
        super(context);

        initViews();
    }

    public AboutView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initViews();
    }

    public AboutView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initViews();
    }

    /**
     * Initializes the view. Sets the layout and finds the view references.
     */
    private void initViews() {
        // Inflating with this as root adds the layout as a child of this ScrollView. A ScrollView
        // accepts only one direct child, so the layout needs a single root.
        LayoutInflater.from(getContext()).inflate(LayoutIds.layout_about_view, this);

        // The setters assume that each of these lookups found its view in the inflated layout.
        logoView = findViewById(ViewIds.layout_about_view_image_view_logo);
        applicationNameView = findViewById(ViewIds.layout_about_view_text_view_application_name);
        versionNameView = findViewById(ViewIds.layout_about_view_text_view_version_name);
        projectNameView = findViewById(ViewIds.layout_about_view_text_view_project_name);
        clientNameView = findViewById(ViewIds.layout_about_view_text_view_client_name);
        internalVersionNameView = findViewById(ViewIds.layout_about_view_text_view_internal_version_name);
        copyrightView = findViewById(ViewIds.layout_about_view_text_view_copyright);
        infoButton = findViewById(ViewIds.layout_about_view_button_info);
    }

    /**
     * <p> Sets the view's application name by providing a resource ID to
     * identify the application name on a string table. </p>
     * @param resourceId The application name's resource ID.
     */
    public void setApplicationName(int resourceId) {
        // 0 is Android's "no resource" ID, so it is rejected before it reaches the view.
        if (resourceId == 0) {
            throw new DesignException("resourceId must not be 0.");
        }

        applicationNameView.setText(resourceId);
    }

    /**
     * <p> Sets the view's application name to the specified string. </p>
     * @param name The application name to be displayed.
     */
    public void setApplicationName(String name) {
        // Null is rejected explicitly; pass an empty string to clear the text.
        if (name == null) {
            throw new NullPointerException("name");
        }

        applicationNameView.setText(name);
    }

    /**
     * <p> Sets the view's client name by providing a resource ID to identify the
     * client name on a string table. </p>
     * @param resourceId The client name's resource ID.
     */
    public void setClientName(int resourceId) {
        // 0 is Android's "no resource" ID and is rejected.
        if (resourceId == 0) {
            throw new DesignException("resourceId must not be 0.");
        }

        clientNameView.setText(resourceId);
    }

    /**
     * <p> Sets the view's client name to the specified string. </p>
     * @param name The client name to be displayed.
     */
    public void setClientName(String name) {
        // Null is rejected; use an empty string to show nothing.
        if (name == null) {
            throw new NullPointerException("name");
        }

        clientNameView.setText(name);
    }

    /**
     * <p> Sets the view's copyright information by providing a resource ID to
     * identify the copyright text on a string table. </p>
     * @param resourceId The copyright text's resource ID.
     */
    public void setCopyright(int resourceId) {
        // 0 is Android's "no resource" ID and is rejected.
        if (resourceId == 0) {
            throw new DesignException("resourceId must not be 0.");
        }

        copyrightView.setText(resourceId);
    }

    /**
     * <p> Sets the view's copyright information to the specified string. </p>
     * @param text The copyright text.
     */
    public void setCopyright(String text) {
        // Null is rejected; use an empty string to show nothing.
        if (text == null) {
            throw new NullPointerException("text");
        }

        copyrightView.setText(text);
    }

    /**
     * Sets a listener for interaction with the info button.
     * @param onClickListener The listener to attach to the
     *                        info button.
     */
    public void setInfoButtonOnClickListener(View.OnClickListener onClickListener) {
        // Null is rejected, so this method cannot remove a listener that is already set.
        if (onClickListener == null) {
            throw new NullPointerException("onClickListener");
        }

        infoButton.setOnClickListener(onClickListener);
    }

    /**
     * <p> Sets the info button's text by providing a resource ID to identify the
     * info buttons's text on a string table. </p>
     * @param resourceId The info button text's resource ID.
     */
    public void setInfoButtonText(int resourceId) {
        // 0 is Android's "no resource" ID and is rejected.
        if (resourceId == 0) {
            throw new DesignException("resourceId must not be 0.");
        }

        infoButton.setText(resourceId);
    }

    /**
     * <p> Sets the info button's text to the specified string. </p>
     * @param text The info button text.
     */
    public void setInfoButtonText(String text) {
        // Null is rejected; use an empty string to show no text.
        if (text == null) {
            throw new NullPointerException("text");
        }

        infoButton.setText(text);
    }

    /**
     * <p> Sets the view's internal version name by providing a resource ID to
     * identify the internal version name on a string table. </p>
     * @param resourceId The internal version name's resource ID.
     */
    public void setInternalVersionName(int resourceId) {
        // 0 is Android's "no resource" ID and is rejected.
        if (resourceId == 0) {
            throw new DesignException("resourceId must not be 0.");
        }

        internalVersionNameView.setText(resourceId);
    }

    /**
     * <p> Sets the view's internal version name to the specified string. </p>
     * @param name The internal version name to be displayed.
     */
    public void setInternalVersionName(String name) {
        // Null is rejected; use an empty string to show nothing.
        if (name == null) {
            throw new NullPointerException("name");
        }

        internalVersionNameView.setText(name);
    }

    /**
     * <p> Sets the view's logo by providing a resource ID to identify the logo
     * drawable. </p>
     * @param resourceId The logo's resource ID.
     */
    public void setLogo(int resourceId) {
        // 0 is Android's "no resource" ID and is rejected.
        if (resourceId == 0) {
            throw new DesignException("resourceId must not be 0.");
        }

        logoView.setImageResource(resourceId);
    }

    /**
     * <p> Sets a drawable as the logo. </p>
     * @param logo The logo's drawable.
     */
    public void setLogo(Drawable logo) {
        // Null is rejected, so this method cannot clear the logo.
        if (logo == null) {
            throw new NullPointerException("logo");
        }

        logoView.setImageDrawable(logo);
    }

    /**
     * <p> Sets the view's logo content description by providing a resource ID to
     * identify the logo content description on a string table. </p>
     * <p> The logo content description is used for accessibility. </p>
     * @param resourceId The logo content description's resource ID.
     */
    public void setLogoContentDescription(int resourceId) {
        // 0 is Android's "no resource" ID and is rejected.
        if (resourceId == 0) {
            throw new DesignException("resourceId must not be 0.");
        }

        // setContentDescription takes a CharSequence, so the ID is resolved to its string here
        // first.
        logoView.setContentDescription(getContext().getString(resourceId));
    }

    /**
     * <p> Sets the view's logo content description to the specified string. </p>
     * <p> The logo content description is used for accessibility. </p>
     * @param contentDescription The logo content description.
     */
    public void setLogoContentDescription(String contentDescription) {
        // Null is rejected; pass an empty string for an empty description.
        if (contentDescription == null) {
            throw new NullPointerException("contentDescription");
        }

        logoView.setContentDescription(contentDescription);
    }

    /**
     * <p> Sets the view's project name by providing a resource ID to identify the
     * project name on a string table. </p>
     * @param resourceId The project name's resource ID.
     */
    public void setProjectName(int resourceId) {
        // 0 is Android's "no resource" ID and is rejected.
        if (resourceId == 0) {
            throw new DesignException("resourceId must not be 0.");
        }

        projectNameView.setText(resourceId);
    }

    /**
     * <p> Sets the view's project name to the specified string. </p>
     * @param name The project name to be displayed.
     */
    public void setProjectName(String name) {
        // Null is rejected; use an empty string to show nothing.
        if (name == null) {
            throw new NullPointerException("name");
        }

        projectNameView.setText(name);
    }

    /**
     * <p> Sets the view's version name by providing a resource ID to identify the
     * version name on a string table. </p>
     * @param resourceId The version name's resource ID.
     */
    public void setVersionName(int resourceId) {
        // 0 is Android's "no resource" ID and is rejected.
        if (resourceId == 0) {
            throw new DesignException("resourceId must not be 0.");
        }

        versionNameView.setText(resourceId);
    }

    /**
     * <p> Sets the view's version name to the specified string. </p>
     * @param name The version name to be displayed.
     */
    public void setVersionName(String name) {
        // Null is rejected; use an empty string to show nothing.
        if (name == null) {
            throw new NullPointerException("name");
        }

        versionNameView.setText(name);
    }
}
