/*
 * Inflates the feedback form and connects the send button to sendFeedback. Sending trims the text
 * and posts it as the feedback form field through ServerRequestTask, which runs with a "Please
 * wait..." message. parseResponse then reads the JSON reply: it shows response.message as a toast,
 * and status decides whether the fragment pops the back stack.
 */
package com.zaltador.mehndi_designs.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.zaltador.mehndi_designs.Activity.MainActivity;
import com.zaltador.mehndi_designs.Common.AppConfig;
import com.zaltador.mehndi_designs.Common.ServerRequestTask;
import com.zaltador.mehndi_designs.R;

import cz.msebera.android.httpclient.NameValuePair;
import cz.msebera.android.httpclient.message.BasicNameValuePair;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends the user's text to AppConfig.feedbackUrl. Empty text is refused with a toast; the server's
 * message is shown as a toast, and a successful send goes back.
 */
public class FeedbackFragment extends Fragment {

    EditText feedbackText;
    Button sendButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_feedback, container, false);
        feedbackText = view.findViewById(R.id.et_feedback);
        sendButton = view.findViewById(R.id.btn_send);
        sendButton.setOnClickListener(v -> sendFeedback());
        return view;
    }

    private void sendFeedback() {
        // Trimming happens first, so input made only of spaces counts as empty.
        String text = feedbackText.getText().toString().trim();
        if (text.isEmpty()) {
            Toast.makeText(getActivity(), "Please enter your feedback", Toast.LENGTH_SHORT).show();
        } else {
            ArrayList<NameValuePair> params = new ArrayList<>();
            params.add(new BasicNameValuePair("feedback", text));
            new ServerRequestTask("Please wait...", this::parseResponse, params, getActivity())
                    .execute(AppConfig.feedbackUrl);
        }
    }

    /**
     * Expects a reply shaped like {"status": bool, "response": {"message": string}}. The toast is
     * shown before status is read, so a missing status still leaves the message on screen. A
     * missing message throws before any toast appears and is only printed.
     */
    private void parseResponse(String json) {
        try {
            JSONObject jObj = new JSONObject(json);
            Toast.makeText(MainActivity.mainContext, jObj.getJSONObject("response").getString("message"),
                    Toast.LENGTH_SHORT).show();
            if (jObj.getBoolean("status")) {
                // Only a true status pops the back stack; false leaves the form and its text in
                // place for another try.
                getParentFragmentManager().popBackStack();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
