package in.telvimex.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ProfileTest {

    @Test
    public void photoAddressComesFromTheNumberOrTheGender() {
        Profile profile = new Profile();
        profile.setGender("Bride");
        profile.setThumbnailUrl("42");
        assertEquals("http://media.example/profile_piks/42.jpg", profile.getThumbnailUrl());
        profile.setThumbnailUrl("");
        assertEquals("http://media.example/profile_piks/000.jpg", profile.getThumbnailUrl());
        profile.setGender("Groom");
        profile.setThumbnailUrl("none");
        assertEquals("http://media.example/profile_piks/001.jpg", profile.getThumbnailUrl());
    }

    @Test
    public void placeholderAndEmptyNameReadAsSuch() {
        Profile profile = new Profile();
        profile.setName("");
        profile.setCity("Pune");
        profile.setMatrimonyid("111");
        assertEquals("No accepted members to show yet!", profile.getDisplayName());
        profile.setMatrimonyid("7");
        assertEquals("Sorry I don't know", profile.getName());
        profile.setName("ravi");
        assertEquals("Ravi, Pune", profile.getDisplayName());
    }

    @Test
    public void profileWithoutNameIdOrGenderReadsDefaults() {
        Profile profile = new Profile();
        profile.setThumbnailUrl("");
        assertEquals("http://media.example/profile_piks/001.jpg", profile.getThumbnailUrl());
        profile.setCity("Pune");
        assertTrue(profile.getContactInfo().startsWith("Hi, I am Sorry I don't know, a null born sorry i don't know "));
        assertEquals("Sorry I don't know, Pune", profile.getDisplayName());
    }
}
