/*
 * Holds one member profile as plain strings and turns it into the text shown in list rows. Several
 * getters replace a null or empty field with a fixed fallback sentence and store that sentence
 * back into the field, so reading a profile can change it. setThumbnailUrl builds a full image URL
 * from a numeric id or falls back to a gender-based default, so gender should be set first.
 * getDisplayName and getContactInfo compose the visible text and switch to a fixed notice for one
 * particular matrimonyid.
 */
package in.telvimex.model;

public class Profile {
    private String name;
    private String thumbnailUrl;
    private String gender;
    private String religion;
    private String caste;
    private String email;
    private String contact;
    private String dob;
    private String height;
    private String education;
    private String profession;
    private String diet;
    private String about;
    private String income;
    private String city;
    private String matrimonyid;
    private String gotra;

    /**
     * Sets only the photo URL and the about text; every other field stays null until a setter or a
     * fallback getter fills it.
     */
    public Profile(String thumbnailUrl, String about) {

        this.thumbnailUrl = thumbnailUrl;
        this.about = about;
    }

    public Profile() {
    }

    /**
     * Arguments are positional: income comes before diet, and gotra before about, unlike the field
     * order above, so callers must follow this signature.
     */
    public Profile(String name, String thumbnailUrl, String gender, String religion,
                   String caste, String email, String contact, String dob,
                   String height, String education, String profession,
                   String income, String diet, String city, String matrimonyid,
                   String gotra, String about) {

        this.name = name;
        this.thumbnailUrl = thumbnailUrl;
        this.gender = gender;
        this.religion = religion;
        this.caste = caste;
        this.email = email;
        this.contact = contact;
        this.dob = dob;
        this.height = height;
        this.education = education;
        this.profession = profession;
        this.income = income;
        this.diet = diet;
        this.city = city;
        this.matrimonyid = matrimonyid;
        this.about = about;
        this.gotra = gotra;
    }

    /**
     * Uppercases only the first character and leaves the rest untouched, so "abc DEF" becomes "Abc
     * DEF"; null or empty input gives an empty string.
     */
    public static String toInitCap(String param) {
        if(param!=null && param.length()>0){
            char[] stringArray = param.toCharArray();
            stringArray[0] = Character.toUpperCase(stringArray[0]);
            return new String(stringArray);
        }
        else return "";
    }


    public String getName() {
        String naHai = "sorry I don't know";
        if (this.name == null || this.name.equals(""))
            this.name = naHai;
        return toInitCap(this.name);
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Same fallback-and-store pattern as getName but without capitalisation; getGender,
     * getReligion, getCaste, getDiet, getIncome and getCity follow it too.
     */
    public String getGotra() {
        String naHai = "sorry I don't know";
        if (this.gotra == null || this.gotra.equals(""))
            this.gotra = naHai;
        return this.gotra;
    }

    public void setGotra(String gotra) {
        this.gotra = gotra;
    }

    public String getGender() {
        String naHai = "sorry I don't know";
        if (this.gender == null || this.gender.equals(""))
            this.gender = naHai;
        return this.gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getReligion() {
        String naHai = "sorry I don't know";
        if (this.religion == null || this.religion.equals(""))
            this.religion = naHai;
        return this.religion;
    }

    public void setReligion(String religion) {
        this.religion = religion;
    }

    public String getCaste() {
        String naHai = "sorry I don't know";
        if (this.caste == null || this.caste.equals(""))
            this.caste = naHai;
        return this.caste;
    }

    public void setCaste(String caste) {
        this.caste = caste;
    }

    /**
     * Unlike the fallback getters, this and the other plain getters return the stored value, null
     * included.
     */
    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getContact() {
        return contact;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public String getDob() {
        return dob;
    }

    public void setDob(String dob) {
        this.dob = dob;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getEducation() {
        return education;
    }

    public void setEducation(String education) {
        this.education = education;
    }

    public String getProfession() {
        return profession;
    }

    public void setProfession(String profession) {
        this.profession = profession;
    }

    public String getDiet() {
        String naHai = "sorry I don't know";
        if (this.diet == null || this.diet.equals(""))
            this.diet = naHai;
        return this.diet;
    }

    public void setDiet(String diet) {
        this.diet = diet;
    }

    public String getAbout() {
        return about;
    }

    public void setAbout(String about) {
        this.about = about;
    }

    public String getIncome() {
        String naHai = "sorry I don't know";
        if (this.income == null || this.income.equals(""))
            this.income = naHai;
        return this.income;
    }

    public void setIncome(String income) {
        this.income = income;
    }

    public String getCity() {
        String naHai = "sorry I don't know";
        if (this.city == null || this.city.equals(""))
            this.city = naHai;
        return this.city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getMatrimonyid() {

        return this.matrimonyid;
    }

    public void setMatrimonyid(String matrimonyid) {
        this.matrimonyid = matrimonyid;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    /**
     * thumbnailUrl must be non-null. A numeric string is parsed and rebuilt, so "42" and "042"
     * both give a URL ending in 42.jpg; an empty or non-numeric value picks one of two default
     * images by a case-sensitive comparison of gender with "Bride".
     */
    public void setThumbnailUrl(String thumbnailUrl) {
        if (!thumbnailUrl.equals("")) {
            try {
                int num = Integer.parseInt(thumbnailUrl);
                this.thumbnailUrl = "http://media.example/profile_piks/" + num + ".jpg";
            } catch (NumberFormatException e) {
                // Reads gender as it is at this moment, so assigning gender after this call does
                // not change the default already chosen.
                this.thumbnailUrl = "Bride".equals(this.gender) ?
                        "http://media.example/profile_piks/000.jpg" : "http://media.example/profile_piks/001.jpg";
            }
        } else
            this.thumbnailUrl = "Bride".equals(this.gender) ?
                    "http://media.example/profile_piks/000.jpg" : "http://media.example/profile_piks/001.jpg";
    }

    /**
     * Reads the name and city fields directly, so a null city appears as the text null unless
     * getCity has already stored its fallback.
     */
    public String getDisplayName() {
        if ("111".equals(this.matrimonyid))
            return "No accepted members to show yet!";
        else
            return toInitCap(this.name) + ", " + this.city;
    }

    /**
     * Building the sentence calls the fallback getters, which store their fallback text into empty
     * fields as a side effect; dob, height, education, profession and about are used raw, so null
     * ones appear as the text null.
     */
    public String getContactInfo() {
        if ("111".equals(this.matrimonyid))
            return "We have sent your interests to profiles you shortlisted (pushed right while browsing). Now it is up to them to consider your profile or not. If they consider and like your profile too. We will show their profiles as accepted members here and you can contact them for free. There are no charges to get in touch with accepted members.";
        else
            return "Hi, I am " + getName()+ ", a " + this.getDob() + " born " + this.getGender().toLowerCase()
                    + " looking for an appropriate match. My height is "
                    + this.getHeight() + "\". I belong to " + this.getReligion()
                    + "-" + this.getCaste() + " community. My gotra is " + this.getGotra() + ". I am " + this.getDiet() + ". I have done my "
                    + this.getEducation() + ". I am currently working as "
                    + this.getProfession() + " located at " + this.getCity()
                    + ". I earn around " + this.getIncome()
                    + " annually. " + this.about;
    }

}
