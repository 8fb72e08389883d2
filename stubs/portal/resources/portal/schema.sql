-- The school portal stand-in's database (H2).
CREATE TABLE School (
    SchoolId INT PRIMARY KEY,
    SchoolCode VARCHAR(20) NOT NULL,
    SchoolName VARCHAR(100) NOT NULL,
    LogoPath VARCHAR(200) DEFAULT '' NOT NULL,
    AppBgImagePath VARCHAR(200) DEFAULT '' NOT NULL,
    ExpiryDate DATE NOT NULL
);
CREATE TABLE Standard (
    StandardId INT PRIMARY KEY,
    SchoolId INT NOT NULL REFERENCES School,
    StandardName VARCHAR(50) NOT NULL
);
CREATE TABLE Division (
    DivisionId INT PRIMARY KEY,
    StandardId INT NOT NULL REFERENCES Standard,
    DivisionName VARCHAR(50) NOT NULL
);
CREATE TABLE Teacher (
    TeacherId INT PRIMARY KEY,
    SchoolId INT NOT NULL REFERENCES School,
    TeacherName VARCHAR(100) NOT NULL,
    UserName VARCHAR(50) NOT NULL UNIQUE,
    Password VARCHAR(50) NOT NULL
);
CREATE TABLE Student (
    StudentId INT PRIMARY KEY,
    SchoolId INT NOT NULL REFERENCES School,
    StandardId INT NOT NULL REFERENCES Standard,
    DivisionId INT NOT NULL REFERENCES Division,
    RollNo INT NOT NULL,
    UserName VARCHAR(50) NOT NULL UNIQUE,
    Password VARCHAR(50) NOT NULL,
    StudentName VARCHAR(100) NOT NULL,
    StudentNameGuj VARCHAR(100) DEFAULT '' NOT NULL,
    FatherName VARCHAR(100) DEFAULT '' NOT NULL,
    Address VARCHAR(200) DEFAULT '' NOT NULL,
    Height VARCHAR(20) DEFAULT '' NOT NULL,
    Weight VARCHAR(20) DEFAULT '' NOT NULL,
    Ocupation VARCHAR(50) DEFAULT '' NOT NULL,
    BloodGroup VARCHAR(10) DEFAULT '' NOT NULL,
    BirthDate VARCHAR(10) DEFAULT '' NOT NULL,
    Gender VARCHAR(10) DEFAULT '' NOT NULL,
    ImagePath VARCHAR(200) DEFAULT '' NOT NULL
);
CREATE TABLE Attendance (
    StudentId INT NOT NULL REFERENCES Student,
    AttendanceDate DATE NOT NULL,
    IsPresent INT NOT NULL,
    TeacherId INT,
    PRIMARY KEY (StudentId, AttendanceDate)
);
CREATE TABLE Subject (
    SubjectId INT PRIMARY KEY,
    StandardId INT NOT NULL REFERENCES Standard,
    SubjectName VARCHAR(100) NOT NULL
);
CREATE TABLE Result (
    StudentId INT NOT NULL REFERENCES Student,
    SubjectId INT NOT NULL REFERENCES Subject,
    ExamDate DATE NOT NULL,
    Markes DECIMAL(6, 2) NOT NULL,
    OutOfMarkes INT NOT NULL
);
CREATE TABLE Slot (
    SlotId INT PRIMARY KEY,
    SchoolId INT NOT NULL REFERENCES School,
    SlotTime VARCHAR(30) NOT NULL
);
-- Who teaches what in a division, per slot and weekday ("Monday".."Sunday").
CREATE TABLE TimeTable (
    SlotId INT NOT NULL REFERENCES Slot,
    DayName VARCHAR(10) NOT NULL,
    DivisionId INT NOT NULL REFERENCES Division,
    TeacherId INT NOT NULL REFERENCES Teacher,
    SubjectId INT NOT NULL REFERENCES Subject,
    PRIMARY KEY (SlotId, DayName, DivisionId)
);
CREATE TABLE LessonPlanning (
    LessonPlanningId INT AUTO_INCREMENT PRIMARY KEY,
    LessonDate DATE NOT NULL,
    SlotId INT NOT NULL REFERENCES Slot,
    DivisionId INT NOT NULL REFERENCES Division,
    TeacherId INT NOT NULL REFERENCES Teacher,
    SubjectId INT NOT NULL REFERENCES Subject,
    ChapterName VARCHAR(100) DEFAULT '' NOT NULL,
    ParticularName VARCHAR(200) DEFAULT '' NOT NULL,
    UnitPlanningName VARCHAR(200) DEFAULT '' NOT NULL,
    File1 VARCHAR(200) DEFAULT '' NOT NULL,
    File2 VARCHAR(200) DEFAULT '' NOT NULL,
    File3 VARCHAR(200) DEFAULT '' NOT NULL,
    File4 VARCHAR(200) DEFAULT '' NOT NULL,
    File5 VARCHAR(200) DEFAULT '' NOT NULL,
    IsSubmitted INT DEFAULT 0 NOT NULL,
    SubmitDate DATE,
    IsFilesShared INT DEFAULT 0 NOT NULL,
    -- Class work (CW) and home work (HW) notes and files of the older day views.
    CWNotes VARCHAR(2000) DEFAULT '' NOT NULL,
    CW1 VARCHAR(200) DEFAULT '' NOT NULL,
    CW2 VARCHAR(200) DEFAULT '' NOT NULL,
    CW3 VARCHAR(200) DEFAULT '' NOT NULL,
    CW4 VARCHAR(200) DEFAULT '' NOT NULL,
    CW5 VARCHAR(200) DEFAULT '' NOT NULL,
    CW6 VARCHAR(200) DEFAULT '' NOT NULL,
    CW7 VARCHAR(200) DEFAULT '' NOT NULL,
    CW8 VARCHAR(200) DEFAULT '' NOT NULL,
    CW9 VARCHAR(200) DEFAULT '' NOT NULL,
    CW10 VARCHAR(200) DEFAULT '' NOT NULL,
    HWNotes VARCHAR(2000) DEFAULT '' NOT NULL,
    HW1 VARCHAR(200) DEFAULT '' NOT NULL,
    HW2 VARCHAR(200) DEFAULT '' NOT NULL,
    HW3 VARCHAR(200) DEFAULT '' NOT NULL,
    HW4 VARCHAR(200) DEFAULT '' NOT NULL,
    HW5 VARCHAR(200) DEFAULT '' NOT NULL,
    HW6 VARCHAR(200) DEFAULT '' NOT NULL,
    HW7 VARCHAR(200) DEFAULT '' NOT NULL,
    HW8 VARCHAR(200) DEFAULT '' NOT NULL,
    HW9 VARCHAR(200) DEFAULT '' NOT NULL,
    HW10 VARCHAR(200) DEFAULT '' NOT NULL
);
-- Class work ("Class") and home work ("Home") of a slot on a day, for a division.
CREATE TABLE Work (
    SlotId INT NOT NULL REFERENCES Slot,
    WorkDate DATE NOT NULL,
    WorkType VARCHAR(10) NOT NULL,
    DivisionId INT NOT NULL REFERENCES Division,
    TeacherId INT NOT NULL REFERENCES Teacher,
    Notes VARCHAR(2000) DEFAULT '' NOT NULL,
    A1 VARCHAR(200) DEFAULT '' NOT NULL,
    A2 VARCHAR(200) DEFAULT '' NOT NULL,
    A3 VARCHAR(200) DEFAULT '' NOT NULL,
    A4 VARCHAR(200) DEFAULT '' NOT NULL,
    A5 VARCHAR(200) DEFAULT '' NOT NULL,
    PRIMARY KEY (SlotId, WorkDate, WorkType, DivisionId)
);
-- Messages between a student and the teachers: SType 0 is sent by teacher SID, 1 by student SID.
CREATE TABLE Message (
    MessageId INT AUTO_INCREMENT PRIMARY KEY,
    StudentId INT NOT NULL REFERENCES Student,
    SType INT NOT NULL,
    SID INT NOT NULL,
    ChatMessage VARCHAR(2000) NOT NULL,
    Attachment VARCHAR(200) DEFAULT '' NOT NULL,
    PostDate TIMESTAMP DEFAULT CURRENT_TIMESTAMP NOT NULL
);
-- Notices of a school, for its teachers, its students or both.
CREATE TABLE Notice (
    NoticeId INT AUTO_INCREMENT PRIMARY KEY,
    SchoolId INT NOT NULL REFERENCES School,
    ForTeachers INT NOT NULL,
    ForStudents INT NOT NULL,
    NoticeHeader VARCHAR(200) NOT NULL,
    Notice VARCHAR(4000) NOT NULL,
    CoverImage VARCHAR(200) DEFAULT '' NOT NULL,
    Attechment VARCHAR(200) DEFAULT '' NOT NULL,
    PostDate TIMESTAMP NOT NULL,
    NoticeDate DATE NOT NULL
);
-- Circulars to one teacher, or to every teacher of the school when TeacherId is null.
CREATE TABLE Circular (
    CircularId INT AUTO_INCREMENT PRIMARY KEY,
    SchoolId INT NOT NULL REFERENCES School,
    TeacherId INT REFERENCES Teacher,
    NoticeHeader VARCHAR(200) NOT NULL,
    Notice VARCHAR(4000) NOT NULL,
    CoverImage VARCHAR(200) DEFAULT '' NOT NULL,
    Attechment VARCHAR(200) DEFAULT '' NOT NULL,
    PostDate TIMESTAMP NOT NULL,
    NoticeDate DATE NOT NULL
);
