/*
 * Fetches a URL with an HTTP GET and returns the whole body as text, or null on any failure.
 * readStream reads the body line by line and closes the stream.
 */
package com.cymeto.tiktolikes.saraswati__logic;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpFetcher {

    public String fetchContent(String urlString) {
        try {
            URL url = new URL(urlString);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("GET");
            InputStream in = new BufferedInputStream(connection.getInputStream());
            String content =  readStream(in);
            return content;
        } catch(Exception e) {
            return null;
        }

    }

    private String readStream(InputStream is) {
        // Uses the platform default charset, since no charset is given.
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();
        String line = null;
        try {
            while((line = reader.readLine()) != null) {
                // readLine strips line endings, so each line gets a single '\n' and the text
                // always ends with one, even if the body had none.
                sb.append(line);
                sb.append('\n');
            }
        } catch (IOException e) {
            // A read error keeps the lines read so far and returns them as partial content instead
            // of failing.
            e.printStackTrace();
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        String content = sb.toString();
        return content;
    }
}
