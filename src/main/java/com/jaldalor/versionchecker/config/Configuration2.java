package com.jaldalor.versionchecker.config;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Reads the version checker settings from an XML raw resource once, in the constructor. An element
 * that is absent leaves its field null, or 0 for the layout ID. No element is required.
 */
public class Configuration2 {

    // / <summary>
    // / Gets the security token required to communicate with the version
    // / checking service.
    // / </summary>
    // / <value>The access token string.</value>
    private String applicationToken;

    // / <summary>
    // / Gets the URL of the version check service.
    // / </summary>
    // / <value>The service URL as a string.</value>
    private String serviceUrl;

    // / <summary>
    // / Gets the intent with the configured start action.
    // / </summary>
    // / <value>Intent with the configured start action.</value>
    private Intent startIntent;

    // / <summary>
    // / Gets the view intent for the configured update URI.
    // / </summary>
    // / <value>View intent for the configured update URI.</value>
    private Intent updateIntent;

    // / <summary>
    // / Gets the resource ID of the configured layout.
    // / </summary>
    // / <value>The layout resource ID.</value>
    private int layoutResourceId;

    // / <summary>
    // / Context in which configuration is being build
    // / </summary>
    private Context context;

    // / <summary>
    // / Initializes a new instance of the <see cref="Configuration2"/> class.
    // / </summary>
    // / <param name="context">The Context under which configuration is being
    // / build.</param>
    // / <param name="configurationResourceId">The resource ID of the configuration
    // / file.</param>
    public Configuration2(Context context, int configurationResourceId) {
        if (context == null) {
            throw new NullPointerException("propertiesFileInputStream");
        }
        // Android never assigns resource ID 0, so it is rejected before the resource is opened.
        if (configurationResourceId == 0) {
            throw new IllegalArgumentException("configurationResourceId is 0");
        }

        this.context = context;
        // An unknown ID makes openRawResource throw Resources.NotFoundException, which is not
        // wrapped in ConfigurationException.
        final InputStream file = context.getResources().openRawResource(
                configurationResourceId);

        // Parser and I/O failures are rethrown as the unchecked ConfigurationException, so callers
        // need not declare them.
        try {
            parse(file);
        } catch (XmlPullParserException e) {
            throw new ConfigurationException("Failed to parse configuration", e);
        } catch (IOException e) {
            throw new ConfigurationException("Failed to parse configuration", e);
        } finally {
            try {
                file.close();
            } catch (IOException e) {
                // A failed close does not affect the values already read.
            }
        }
    }

    private void parse(InputStream xmlConfig) throws IOException,
            XmlPullParserException {
        XmlPullParserFactory parserFactory;
        parserFactory = XmlPullParserFactory.newInstance();
        // Attributes are read with a null namespace, so only unprefixed attributes are found.
        parserFactory.setNamespaceAware(true);
        XmlPullParser parser = parserFactory.newPullParser();
        // A null encoding lets the parser detect the encoding from the document.
        parser.setInput(xmlConfig, null);

        // Every versionchecker element in the document is read. When several of them set the same
        // value, the last one wins.
        for (int eventType = parser.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = parser
                .next()) {
            if (eventType == XmlPullParser.START_TAG
                    && parser.getName().equals("versionchecker")) {

                // nextTag skips whitespace but throws XmlPullParserException on other text, so
                // child elements must not contain text. The loop ends only at the closing
                // versionchecker tag. Unknown elements without text are passed over.
                for (int versionCheckerChild = parser.nextTag(); versionCheckerChild != XmlPullParser.END_TAG
                        || !parser.getName().equals("versionchecker"); versionCheckerChild = parser
                        .nextTag()) {
                    if (versionCheckerChild == XmlPullParser.START_TAG
                            && parser.getName().equals("service")) {
                        // An empty attribute is accepted. Only a missing attribute fails.
                        serviceUrl = parser.getAttributeValue(null, "url");
                        if (serviceUrl == null) {
                            throw new ConfigurationException(
                                    "Missing attribute serviceUrl");
                        }
                    } else if (versionCheckerChild == XmlPullParser.START_TAG
                            && parser.getName().equals("authorization")) {
                        applicationToken = parser.getAttributeValue(null,
                                "token");
                        if (applicationToken == null) {
                            throw new ConfigurationException(
                                    "Missing attribute applicationToken");
                        }
                    } else if (versionCheckerChild == XmlPullParser.START_TAG
                            && parser.getName().equals("startAction")) {
                        String actionString = parser.getAttributeValue(null,
                                "action");
                        if (actionString == null) {
                            throw new ConfigurationException(
                                    "Missing attribute actionString");
                        }
                        // The intent carries only the action. No component or data is set.
                        startIntent = new Intent();
                        startIntent.setAction(actionString);
                    } else if (versionCheckerChild == XmlPullParser.START_TAG
                            && parser.getName().equals("updateUri")) {
                        String urlString = parser.getAttributeValue(null, "uri");
                        if (urlString == null) {
                            throw new ConfigurationException(
                                    "Missing attribute uri");
                        }
                        // Uri.parse does not validate the string.
                        updateIntent = new Intent(Intent.ACTION_VIEW,
                                Uri.parse(urlString));
                    } else if (versionCheckerChild == XmlPullParser.START_TAG
                            && parser.getName().equals("layoutResource")) {
                        String layoutName = parser.getAttributeValue(null,
                                "name");
                        if (layoutName == null) {
                            throw new ConfigurationException(
                                    "Missing attribute uri");
                        }
                        // The name is looked up as a layout in the application's own package.
                        // getIdentifier returns 0 when nothing matches.
                        layoutResourceId = context
                                .getResources()
                                .getIdentifier(layoutName, "layout",
                                        context.getPackageName());
                        if (layoutResourceId == 0) {
                            throw new ConfigurationException(
                                    "No layout resource found.");
                        }
                    }
                }
            }
        }
    }


    // / <summary>
    // / Gets the security token required to communicate with the version
    // / checking service.
    // / </summary>
    // / <value>The access token string.</value>
    public String getApplicationToken() {
        return this.applicationToken;
    }

    // / <summary>
    // / Gets the URL of the version check service.
    // / </summary>
    // / <value>The service URL as a string.</value>
    public String getServiceUrl() {
        return this.serviceUrl;
    }

    // / <summary>
    // / Gets the intent with the configured start action.
    // / </summary>
    // / <value>Intent with the configured start action.</value>
    public Intent getStartIntent() {
        return startIntent;
    }

    // / <summary>
    // / Gets the view intent for the configured update URI.
    // / </summary>
    // / <value>View intent for the configured update URI.</value>
    public Intent getUpdateIntent() {
        return this.updateIntent;
    }

    // / <summary>
    // / Gets the resource ID of the configured layout.
    // / </summary>
    // / <value>The layout resource ID.</value>
    public int getLayoutResourceId() {
        return this.layoutResourceId;
    }
}
