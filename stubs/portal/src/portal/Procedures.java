/*
 * The school portal stand-in's stored procedures: each reads the app's parameters and answers
 * from the stand-in's own H2 database, in the portal's JSON shape {"ECOUNT":[{row},...]} with
 * every value as text.
 */
package portal;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.h2.tools.RunScript;

public class Procedures {

    private static final ObjectMapper JSON = new ObjectMapper();
    private static final AtomicInteger DATABASES = new AtomicInteger();

    interface Procedure {
        String run(Map<String, String> p) throws Exception;
    }

    private final String url = "jdbc:h2:mem:portal" + DATABASES.incrementAndGet()
            + ";DB_CLOSE_DELAY=-1;DATABASE_TO_UPPER=FALSE";
    private final Map<String, Procedure> procedures = new HashMap<>();

    public Procedures() throws Exception {
        reset();
        procedures.put("storeA_UserLogin", this::userLogin);
        procedures.put("storeA_GetSchoolData", p -> rows(
                "SELECT SchoolId, SchoolCode, SchoolName, LogoPath, AppBgImagePath FROM School WHERE SchoolCode = ?",
                p.get("SchoolCode")));
        procedures.put("storeApp_GetAttendenceForS", this::attendanceForStudent);
        procedures.put("storeApp_GetAttendence", p -> rows(
                "SELECT st.StudentId, st.StudentName, st.RollNo, COALESCE(a.IsPresent, 0) AS IsPresent FROM Student st"
                        + " LEFT JOIN Attendance a ON a.StudentId = st.StudentId AND a.AttendanceDate = ?"
                        + " WHERE st.DivisionId = ? ORDER BY st.RollNo", p.get("StartDate"), p.get("DivisionId")));
        procedures.put("storeApp_SaveAttendence", this::saveAttendance);
        procedures.put("storeA_ReadMsg", p -> rows(MESSAGE + " WHERE m.StudentId = ? ORDER BY m.PostDate, m.MessageId",
                "0".equals(p.get("UType")) ? p.get("StudentId") : p.get("UID ")));
        procedures.put("storeA_SendMsg", this::sendMessage);
        procedures.put("storeA_GetNotice", p -> "0".equals(p.get("Type"))
                ? rows(NOTICE + " FROM Notice WHERE ForTeachers = 1 AND SchoolId = (SELECT SchoolId FROM Teacher"
                        + " WHERE TeacherId = ?) ORDER BY NoticeDate DESC, PostDate DESC", p.get("TeacherId"))
                : rows(NOTICE + " FROM Notice WHERE ForStudents = 1 AND SchoolId = (SELECT SchoolId FROM Student"
                        + " WHERE StudentId = ?) ORDER BY NoticeDate DESC, PostDate DESC", p.get("StudentId")));
        procedures.put("storeA_GetCircular", p -> rows(NOTICE + " FROM Circular c WHERE (c.TeacherId = ? OR c.TeacherId"
                + " IS NULL) AND c.SchoolId = (SELECT SchoolId FROM Teacher WHERE TeacherId = ?)"
                + " ORDER BY NoticeDate DESC, PostDate DESC", p.get("TeacherId"), p.get("TeacherId")));
        procedures.put("storeA_GetStudentProfile", p -> rows(
                "SELECT StudentId, SchoolId, UserName, Password, StudentName, StudentNameGuj, FatherName, Address,"
                        + " Height, Weight, Ocupation, BloodGroup, BirthDate, Gender, ImagePath, 'English' AS Language"
                        + " FROM Student WHERE StudentId = ?", p.get("StudentId")));
        procedures.put("storeA_ChangeStudentProfile", this::changeProfile);
        procedures.put("storeGetTimeTable", p -> timeTable("t.TeacherId = ?", "SchoolId = ?",
                p.get("TeacherId "), p.get("SchoolId")));
        procedures.put("storeA_GetTimeTableForS", p -> timeTable("t.DivisionId = " + STUDENT_DIVISION,
                "SchoolId = (SELECT SchoolId FROM Student WHERE StudentId = ?)", p.get("StudentId "), p.get("StudentId ")));
        procedures.put("storeA_ExecuteData", this::executeData);
        procedures.put("storeA_SetupLP", this::setupLessonPlan);
        procedures.put("storeA_GetCalenderItems", p -> "0".equals(p.get("Type"))
                ? rows(LESSON + " WHERE lp.TeacherId = ? AND lp.LessonDate BETWEEN ? AND ? ORDER BY lp.LessonDate, sl.SlotId",
                        p.get("TeacherId"), p.get("StartDate"), p.get("EndDate"))
                : rows(LESSON + " WHERE lp.DivisionId = ? AND lp.LessonDate BETWEEN ? AND ? ORDER BY lp.LessonDate, sl.SlotId",
                        p.get("DivisionId"), p.get("StartDate"), p.get("EndDate")));
        procedures.put("storeExecuteRow", this::executeRow);
        procedures.put("storeA_UploadFiles", this::uploadFiles);
        procedures.put("storeExecuteData", this::lessonPlanningList);
        procedures.put("storeA_GetSubject", p -> rows(
                "SELECT su.SubjectId, su.SubjectName FROM Subject su JOIN Student st ON st.StandardId = su.StandardId"
                        + " WHERE st.StudentId = ? ORDER BY su.SubjectId", p.get("StudentId")));
        procedures.put("storeA_9Results", p -> rows(
                "SELECT ExamDate, Markes, OutOfMarkes, CAST(ROUND(Markes * 100 / OutOfMarkes, 2) AS DECIMAL(6, 2))"
                        + " AS Percentage FROM Result WHERE StudentId = ? AND SubjectId = ? ORDER BY ExamDate",
                p.get("StudentId"), p.get("SubjectId")));
    }

    private static final String[] DAYS = {"Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday", "Sunday"};

    /** A lesson plan with the names the app shows. */
    private static final String LESSON = "SELECT lp.LessonPlanningId, lp.LessonDate AS \"Date\", te.TeacherName,"
            + " sd.StandardName, su.SubjectName, lp.ChapterName, sl.SlotTime AS SlotName, sl.SlotTime, d.DivisionName,"
            + " lp.ParticularName, lp.UnitPlanningName, lp.File1, lp.File2, lp.File3, lp.File4, lp.File5,"
            + " lp.IsSubmitted, lp.IsFilesShared FROM LessonPlanning lp JOIN Teacher te ON te.TeacherId = lp.TeacherId"
            + " JOIN Division d ON d.DivisionId = lp.DivisionId JOIN Standard sd ON sd.StandardId = d.StandardId"
            + " JOIN Subject su ON su.SubjectId = lp.SubjectId JOIN Slot sl ON sl.SlotId = lp.SlotId";
    private static final String STUDENT_DIVISION = "(SELECT DivisionId FROM Student WHERE StudentId = ?)";

    /** Messages with the sender's name, oldest first. */
    private static final String MESSAGE = "SELECT FORMATDATETIME(m.PostDate, 'yyyy-MM-dd HH:mm:ss') AS PostDate,"
            + " m.ChatMessage, CASE WHEN m.SType = 0 THEN te.TeacherName ELSE st.StudentName END AS Name, m.SID,"
            + " m.SType, m.Attachment FROM Message m JOIN Student st ON st.StudentId = m.StudentId"
            + " LEFT JOIN Teacher te ON m.SType = 0 AND te.TeacherId = m.SID";

    /** A notice or circular as the app reads it. */
    private static final String NOTICE = "SELECT NoticeHeader, Notice, CoverImage, Attechment,"
            + " FORMATDATETIME(PostDate, 'yyyy-MM-dd HH:mm:ss') AS PostDate, NoticeDate";

    /** Drops everything and loads the schema and seed data again. */
    public synchronized void reset() throws Exception {
        try (Connection c = connect()) {
            c.createStatement().execute("DROP ALL OBJECTS");
            for (String script : new String[]{"schema.sql", "seed.sql"}) {
                try (Reader in = new InputStreamReader(Procedures.class.getResourceAsStream(script), StandardCharsets.UTF_8)) {
                    RunScript.execute(c, in);
                }
            }
        }
    }

    /** The app's parameter list: [{"ColumnName":..,"ColumnData":..},...] as a map. */
    static Map<String, String> parameters(String ob) throws Exception {
        Map<String, String> p = new LinkedHashMap<>();
        if (ob == null || ob.trim().isEmpty()) {
            return p;
        }
        for (Map<String, String> pair : JSON.readValue(ob, new TypeReference<List<Map<String, String>>>() {})) {
            p.put(pair.get("ColumnName"), pair.get("ColumnData"));
        }
        return p;
    }

    public String run(String name, Map<String, String> p) throws Exception {
        Procedure procedure = procedures.get(name);
        if (procedure == null) {
            throw new IllegalArgumentException("Could not find stored procedure '" + name + "'");
        }
        return procedure.run(p);
    }

    Connection connect() throws SQLException {
        return DriverManager.getConnection(url);
    }

    /** Runs a query and answers its rows as {"ECOUNT":[...]}. */
    String rows(String sql, Object... args) throws Exception {
        return ecount(query(sql, args));
    }

    static String ecount(List<Map<String, String>> rows) throws Exception {
        return JSON.writeValueAsString(Collections.singletonMap("ECOUNT", rows));
    }

    public List<Map<String, String>> query(String sql, Object... args) throws SQLException {
        try (Connection c = connect(); PreparedStatement st = c.prepareStatement(sql)) {
            bind(st, args);
            List<Map<String, String>> rows = new ArrayList<>();
            try (ResultSet rs = st.executeQuery()) {
                ResultSetMetaData md = rs.getMetaData();
                while (rs.next()) {
                    Map<String, String> row = new LinkedHashMap<>();
                    for (int i = 1; i <= md.getColumnCount(); i++) {
                        String value = rs.getString(i);
                        row.put(md.getColumnLabel(i), value == null ? "" : value);
                    }
                    rows.add(row);
                }
            }
            return rows;
        }
    }

    public int update(String sql, Object... args) throws SQLException {
        try (Connection c = connect(); PreparedStatement st = c.prepareStatement(sql)) {
            bind(st, args);
            return st.executeUpdate();
        }
    }

    private static void bind(PreparedStatement st, Object... args) throws SQLException {
        for (int i = 0; i < args.length; i++) {
            st.setObject(i + 1, args[i]);
        }
    }

    private static String first(List<Map<String, String>> rows, String key) {
        return rows.isEmpty() ? "" : rows.get(0).get(key);
    }

    // ---- login and school

    /**
     * Type "0" is a teacher, "1" a student. A match in an expired school answers "-2"; no match
     * answers no row.
     */
    private String userLogin(Map<String, String> p) throws Exception {
        boolean teacher = "0".equals(p.get("Type"));
        String sql = teacher
                ? "SELECT s.SchoolId, s.SchoolCode, s.SchoolName, t.TeacherId, t.TeacherName, t.TeacherId AS UID,"
                + " s.ExpiryDate < CURRENT_DATE AS Expired FROM Teacher t JOIN School s ON s.SchoolId = t.SchoolId"
                + " WHERE t.UserName = ? AND t.Password = ?"
                : "SELECT s.SchoolId, s.SchoolCode, s.SchoolName, st.StudentId, st.StudentName, st.StandardId,"
                + " st.DivisionId, st.StudentId AS UID, s.ExpiryDate < CURRENT_DATE AS Expired"
                + " FROM Student st JOIN School s ON s.SchoolId = st.SchoolId WHERE st.UserName = ? AND st.Password = ?";
        List<Map<String, String>> rows = query(sql, p.get("UserName"), p.get("Password"));
        if (!rows.isEmpty() && "TRUE".equalsIgnoreCase(first(rows, "Expired"))) {
            return "-2";
        }
        for (Map<String, String> row : rows) {
            row.remove("Expired");
        }
        return ecount(rows);
    }

    /** An empty ImagePath keeps the stored photo: the app sends one only after an upload. */
    private String changeProfile(Map<String, String> p) throws Exception {
        return status(update("UPDATE Student SET StudentName = ?, StudentNameGuj = ?, FatherName = ?, Address = ?,"
                        + " Height = ?, Weight = ?, Ocupation = ?, BloodGroup = ?, BirthDate = ?, Gender = ?,"
                        + " ImagePath = COALESCE(NULLIF(?, ''), ImagePath) WHERE StudentId = ?",
                p.get("StudentName"), p.get("StudentNameGuj"), p.get("FatherName"), p.get("Address"),
                p.get("Height"), p.get("Weight"), p.get("Ocupation"), p.get("BloodGroup"), p.get("BirthDate"),
                p.get("Gender"), p.get("ImagePath"), p.get("StudentId")));
    }

    /** The portal's answer to a change: "success" when it touched a row. */
    static String status(int changed) {
        return changed > 0 ? "success" : "failed";
    }

    // ---- time table and lesson plans

    /**
     * One row per slot of the school: its time and, for each weekday, the subject taught there
     * ("Free" where nothing is).
     */
    private String timeTable(String who, String school, Object whoId, Object schoolId) throws Exception {
        StringBuilder sql = new StringBuilder("SELECT s.SlotId, s.SlotTime");
        for (String day : DAYS) {
            sql.append(", COALESCE(MAX(CASE WHEN t.DayName = '").append(day)
                    .append("' THEN su.SubjectName END), 'Free') AS ").append(day);
        }
        sql.append(" FROM Slot s LEFT JOIN TimeTable t ON t.SlotId = s.SlotId AND ").append(who)
                .append(" LEFT JOIN Subject su ON su.SubjectId = t.SubjectId WHERE s.").append(school)
                .append(" GROUP BY s.SlotId, s.SlotTime ORDER BY s.SlotId");
        return rows(sql.toString(), whoId, schoolId);
    }

    private String executeData(Map<String, String> p) throws Exception {
        String page = "" + p.get("PageName");
        switch (page) {
            case "MyStandardList":
                return rows("SELECT DISTINCT sd.StandardName, sd.StandardId AS StdId FROM TimeTable t"
                        + " JOIN Division d ON d.DivisionId = t.DivisionId JOIN Standard sd ON sd.StandardId = d.StandardId"
                        + " WHERE t.TeacherId = ? ORDER BY StdId", p.get("TeacherId"));
            case "MyDivisionList":
                return rows("SELECT DISTINCT d.DivisionName, d.DivisionId FROM TimeTable t"
                        + " JOIN Division d ON d.DivisionId = t.DivisionId WHERE d.StandardId = ? AND t.TeacherId = ?"
                        + " ORDER BY d.DivisionId", p.get("StandardId"), p.get("TeacherId"));
            case "MyStudentList":
                return rows("SELECT StudentId, StudentName, UserName, ImagePath, RollNo FROM Student"
                        + " WHERE DivisionId = ? ORDER BY RollNo", p.get("DivisionId"));
            case "MyWork":
                return rows("SELECT Notes, A1, A2, A3, A4, A5 FROM Work WHERE SlotId = ? AND WorkDate = ?"
                        + " AND WorkType = ? AND TeacherId = ?", p.get("SlotId"), p.get("Date"), p.get("Type"),
                        p.get("TeacherId"));
            case "MyWorkForS":
                return rows("SELECT Notes, A1, A2, A3, A4, A5 FROM Work WHERE SlotId = ? AND WorkDate = ?"
                        + " AND WorkType = ? AND DivisionId = " + STUDENT_DIVISION, p.get("SlotId"), p.get("Date"),
                        p.get("Type"), p.get("StudentId"));
            case "MyLessonPlanning":
                return rows(LESSON + " WHERE lp.LessonDate = ? AND lp.TeacherId = ? AND lp.SlotId = ?",
                        p.get("Date"), p.get("TeacherId"), p.get("SlotId"));
            case "MyLessonPlanningForS":
                return rows(LESSON + " WHERE lp.LessonDate = ? AND lp.DivisionId = " + STUDENT_DIVISION
                        + " AND lp.SlotId = ?", p.get("Date"), p.get("StudentId"), p.get("SlotId"));
            default:
                throw new IllegalArgumentException("Unknown PageName " + page);
        }
    }

    private String executeRow(Map<String, String> p) throws Exception {
        if (!"LessonPlanning".equals(p.get("PageName"))) {
            throw new IllegalArgumentException("Unknown PageName " + p.get("PageName"));
        }
        return rows(LESSON + " WHERE lp.LessonPlanningId = ?", p.get("Id"));
    }

    private static String columns(String prefix) {
        StringBuilder names = new StringBuilder(prefix + "Notes");
        for (int i = 1; i <= 10; i++) {
            names.append(", ").append(prefix).append(i);
        }
        return names.toString();
    }

    /** The lesson plans of the days asked for, with their class-work and home-work notes and files. */
    private String lessonPlanningList(Map<String, String> p) throws Exception {
        String sql = "SELECT LessonPlanningId, " + columns("CW") + ", " + columns("HW") + " FROM LessonPlanning"
                + " WHERE LessonDate BETWEEN ? AND ? AND ";
        String page = "" + p.get("PageName");
        switch (page) {
            case "LessonPlanningList":
                return rows(sql + "TeacherId = ? ORDER BY LessonDate, SlotId", p.get("StartDate"), p.get("EndDate"),
                        p.get("TeacherId"));
            case "LessonPlanningListForS":
                return rows(sql + "DivisionId = " + STUDENT_DIVISION + " ORDER BY LessonDate, SlotId",
                        p.get("StartDate"), p.get("EndDate"), p.get("StudentId"));
            default:
                throw new IllegalArgumentException("Unknown PageName " + page);
        }
    }

    /**
     * Two callers: the older day views send a LessonPlanningId with Type "0" (class work) or "1"
     * (home work) and ten files; the day views send the slot, day and date with Type "Class" or
     * "Home" and five files, stored for the division that the teacher has in that slot that day.
     */
    private String uploadFiles(Map<String, String> p) throws Exception {
        if (p.containsKey("LessonPlanningId")) {
            String prefix = "1".equals(p.get("Type")) ? "HW" : "CW";
            StringBuilder sql = new StringBuilder("UPDATE LessonPlanning SET " + prefix + "Notes = ?");
            Object[] args = new Object[12];
            args[0] = p.get("Notes");
            for (int i = 1; i <= 10; i++) {
                sql.append(", ").append(prefix).append(i).append(" = ?");
                args[i] = p.getOrDefault("File" + i, "");
            }
            args[11] = p.get("LessonPlanningId");
            return status(update(sql + " WHERE LessonPlanningId = ?", args));
        }
        List<Map<String, String>> division = query("SELECT DivisionId FROM TimeTable WHERE SlotId = ? AND DayName = ?"
                + " AND TeacherId = ?", p.get("SlotId"), p.get("Day"), p.get("TeacherId"));
        if (division.isEmpty()) {
            return "failed";
        }
        return status(update("MERGE INTO Work (SlotId, WorkDate, WorkType, DivisionId, TeacherId, Notes, A1, A2, A3, A4, A5)"
                        + " KEY (SlotId, WorkDate, WorkType, DivisionId) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
                p.get("SlotId"), p.get("Date"), p.get("Type"), first(division, "DivisionId"), p.get("TeacherId"),
                p.get("Notes"), p.get("File1"), p.get("File2"), p.get("File3"), p.get("File4"), p.get("File5")));
    }

    /** "shared" turns the sharing of a plan's files on or off; "submit" marks the plan taught. */
    private String setupLessonPlan(Map<String, String> p) throws Exception {
        String type = "" + p.get("Type");
        switch (type) {
            case "shared":
                return status(update("UPDATE LessonPlanning SET IsFilesShared = 1 - IsFilesShared"
                        + " WHERE LessonPlanningId = ?", p.get("LessonPlanningId")));
            case "submit":
                return status(update("UPDATE LessonPlanning SET IsSubmitted = 1, SubmitDate = ?"
                        + " WHERE LessonPlanningId = ? AND TeacherId = ?",
                        p.get("SubmitDate"), p.get("LessonPlanningId"), p.get("TeacherId")));
            default:
                throw new IllegalArgumentException("Unknown Type " + type);
        }
    }

    // ---- attendance

    // ---- messages

    /**
     * A teacher (SType "0") writes to student RID; a student (SType "1", RID "0") writes in their
     * own conversation. Answers the stored message.
     */
    private String sendMessage(Map<String, String> p) throws Exception {
        String student = "0".equals(p.get("SType")) ? p.get("RID") : p.get("SID");
        try (Connection c = connect(); PreparedStatement st = c.prepareStatement("INSERT INTO Message"
                + " (StudentId, SType, SID, ChatMessage, Attachment) VALUES (?, ?, ?, ?, ?)", new String[]{"MessageId"})) {
            bind(st, student, p.get("SType"), p.get("SID"), p.get("ChatMessage"), p.getOrDefault("Attachment", ""));
            st.executeUpdate();
            try (ResultSet keys = st.getGeneratedKeys()) {
                keys.next();
                return rows(MESSAGE + " WHERE m.MessageId = ?", keys.getInt(1));
            }
        }
    }

    /** StudentId "a#b#c" and IsPresent "1#0#1" in the same order: one record each for the date. */
    private String saveAttendance(Map<String, String> p) throws Exception {
        String[] students = ("" + p.get("StudentId")).split("#");
        String[] present = ("" + p.get("IsPresent")).split("#");
        if (students[0].isEmpty() || students.length != present.length) {
            return "failed";
        }
        int saved = 0;
        for (int i = 0; i < students.length; i++) {
            saved += update("MERGE INTO Attendance (StudentId, AttendanceDate, IsPresent, TeacherId)"
                    + " KEY (StudentId, AttendanceDate) VALUES (?, ?, ?, ?)",
                    students[i], p.get("AttendenceDate"), present[i], p.get("TeacherId"));
        }
        return status(saved);
    }

    private String attendanceForStudent(Map<String, String> p) throws Exception {
        String page = "" + p.get("PageName");
        switch (page) {
            case "LastPresent":
                return rows("SELECT StudentId, IsPresent, AttendanceDate FROM Attendance WHERE StudentId = ?"
                        + " ORDER BY AttendanceDate DESC LIMIT 1", p.get("StudentId"));
            case "MonthView":
                return rows("SELECT FORMATDATETIME(MIN(AttendanceDate), 'MMMM yyyy', 'en') AS \"Month\", COUNT(*) AS TotalDays,"
                        + " SUM(IsPresent) AS TotalPresentDays, ROUND(CAST(SUM(IsPresent) AS DOUBLE) / COUNT(*), 4) AS Per"
                        + " FROM Attendance WHERE StudentId = ? AND AttendanceDate > DATEADD('YEAR', -1, CURRENT_DATE)"
                        + " GROUP BY YEAR(AttendanceDate), MONTH(AttendanceDate)"
                        + " ORDER BY YEAR(AttendanceDate), MONTH(AttendanceDate)", p.get("StudentId"));
            case "YearView":
                return rows("SELECT ROUND(CAST(SUM(IsPresent) AS DOUBLE) / COUNT(*), 4) AS Per FROM Attendance"
                        + " WHERE StudentId = ? AND AttendanceDate > DATEADD('YEAR', -1, CURRENT_DATE)"
                        + " HAVING COUNT(*) > 0", p.get("StudentId"));
            default:
                throw new IllegalArgumentException("Unknown PageName " + page);
        }
    }
}
