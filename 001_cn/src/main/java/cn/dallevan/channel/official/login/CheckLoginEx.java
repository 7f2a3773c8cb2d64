package cn.dallevan.channel.official.login;

import com.google.gson.annotations.Expose;

/**
 * The channel's part of account.login ("ex"): the session the channel's sign-in gave.
 */
public class CheckLoginEx {
    @Expose
    public String mChannelToken;
}
